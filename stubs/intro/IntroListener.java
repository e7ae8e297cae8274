// Stand-in for the material-intro library (intro slides): the listener interface an intro
// activity implements; the app calls none of its members.
package intro;

public interface IntroListener {
}
