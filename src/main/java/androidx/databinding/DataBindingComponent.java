package androidx.databinding;

/**
 * The interface the data binding compiler generates into each app (it is not in the runtime
 * library, whose DataBinderMapper names it). This app has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
