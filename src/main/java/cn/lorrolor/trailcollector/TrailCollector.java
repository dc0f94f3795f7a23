/*
 * Describes one visited page for trail upload; toString renders its three fields inside braces.
 */
package cn.lorrolor.trailcollector;

/**
 * 一条页面轨迹: 页面名称、页面级别、页面标识
 */
public class TrailCollector {
    public String title;
    public String pagelevel;
    public String pageid;

    @Override
    public String toString() {
        return "{title=" + title + ", pagelevel=" + pagelevel + ", pageid=" + pageid + "}";
    }
}
