package app.state;

/**
 * The saved state that stands for "no parent state" (SuperSavedState.EMPTY_STATE).
 */
public final class EmptySuperState extends SuperSavedState {
	
}
