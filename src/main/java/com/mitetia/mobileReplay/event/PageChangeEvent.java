/*
 * Records a navigation to a page with its title, its url and whether the page is new, under the
 * event name "pageChange". Equality first requires the exact same class and name through
 * Event.equals and then compares the three fields.
 */
package com.mitetia.mobileReplay.event;

/**
 * This event is captured when the user moves from one page to another.
 *
 */
public class PageChangeEvent extends Event {

    private String title;
    private boolean isNewPage;
    private String url;

    @SuppressWarnings("unused")
	public PageChangeEvent() {
    }

    /**
     * This form leaves isNewPage at false.
     */
    public PageChangeEvent(String title, String url)
    { 
    	this.title = title;
    	this.url = url;
    }
    
    public PageChangeEvent(String title, String url, boolean isNewPage) {
        this.title = title;
        this.url = url;
        this.isNewPage = isNewPage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isNewPage() {
        return isNewPage;
    }

    public void setNewPage(boolean isNewPage) {
        this.isNewPage = isNewPage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getEventName() {
        return "pageChange";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PageChangeEvent that = (PageChangeEvent) o;

        // title and url must be non-null on this instance for equals and hashCode, so an object
        // from the no-argument constructor needs setTitle and setUrl before either is used.
        return isNewPage == that.isNewPage
                && title.equals(that.title)
                && url.equals(that.url);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + url.hashCode();
        // The boolean adds 1 or 0, so two events that differ only in isNewPage get hashes exactly
        // one apart.
        result = 31 * result + (isNewPage ? 1 : 0);
        return result;
    }
}
