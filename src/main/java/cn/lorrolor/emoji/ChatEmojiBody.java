/*
 * Mutable record of one emoji cell: resource id, display text and resource name.
 */
package cn.lorrolor.emoji;

/**
 * 一个表情：图片资源、对应的文字（如 [微笑]）和资源名；空白格的 id 为 0
 */
public class ChatEmojiBody {

    /**
     * EmojiAdapter draws this id with setImageResource, and an id of 0 leaves the cell blank.
     */
    private int id;
    private String character;
    private String faceName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCharacter() {
        return character;
    }

    public void setCharacter(String character) {
        this.character = character;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }
}
