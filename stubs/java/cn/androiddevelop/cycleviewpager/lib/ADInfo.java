// Stand-in for the CycleViewPager carousel library (not served by any registry): one banner item.
package cn.androiddevelop.cycleviewpager.lib;

public class ADInfo {
    private String url;
    private String content;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
