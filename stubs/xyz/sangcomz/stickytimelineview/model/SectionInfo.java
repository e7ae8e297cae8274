// Stand-in for StickyTimeLine (xyz.sangcomz.stickytimelineview): the title of one section header.
package xyz.sangcomz.stickytimelineview.model;

public final class SectionInfo {
    public final String title;

    public SectionInfo(String title) {
        this.title = title;
    }
}
