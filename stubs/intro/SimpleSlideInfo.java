// Stand-in for the material-intro library (intro slides): what a simple slide shows.
package intro;

public class SimpleSlideInfo {
    public int background;
    public int backgroundDark;
    public CharSequence title;
    public CharSequence description;
    public int image;
    public int layout;
}
