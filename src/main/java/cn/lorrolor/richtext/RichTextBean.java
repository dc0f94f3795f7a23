/*
 * Converts a message string into a JSON array of display blocks, each an object with text,
 * textSize and, where available, textStyles, richType and data. Input that is a JSON object
 * containing "blocks" is mapped block by block, and linked entities are looked up in the top-level
 * entityMap. Any other input becomes a single block holding the text. The method returns null for
 * empty input, for an empty blocks array, and for any parse failure.
 */
package cn.lorrolor.richtext;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichTextBean {
    public JSONArray parseRichText(String content) {

        // The outer catch resets this to null, so a failure partway through discards blocks
        // already built rather than returning a partial array.
        JSONArray jsoa = null;
        try {
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            // Only text that contains "blocks" and is a JSON object is parsed as blocks below;
            // anything else is handled as plain text.
            if (!content.contains("blocks") || toJson(content) == null) {
                jsoa = new JSONArray();

                JSONObject jsoO = new JSONObject();

                // Text containing "message" is read as a JSON object when it is one; otherwise
                // it is kept as plain text.
                if (content.contains("message") && toJson(content) != null) {
                    Log.i("sysmsg", content);
                    // The message field replaces content, so the style range below measures the
                    // extracted text. A missing message gives "" and a range of length 0. Example:
                    // {"message":"hi"} yields text "hi" with offset 0 and length 2.
                    JSONObject jso = new JSONObject(content);
                    content = jso.optString("message", "");
                    jsoO.put("text", content);
                } else {
                    jsoO.put("text", content);
                }


                // A single range covers the whole text. textStyles is stored as the array's string
                // form rather than as nested JSON, matching the block path.
                JSONArray jsaStyle = new JSONArray();
                JSONObject jsoStyle = new JSONObject();
                jsoStyle.put("offset", 0);
                jsoStyle.put("length", content.length());
                jsaStyle.put(jsoStyle);


                // The fixed size 14 is the same size the block path gives unstyled text.
                jsoO.put("textSize", 14);
                jsoO.put("textStyles", jsaStyle.toString());

                jsoa.put(jsoO);
                return jsoa;
            }
            JSONObject jso = new JSONObject(content);
            // getJSONArray throws when "blocks" occurs only inside a value and is not a key; the
            // outer catch then turns that into a null result.
            JSONArray jsonArray = jso.getJSONArray("blocks");
            // An empty blocks array returns null, the same as empty input, not an empty array.
            if (jsonArray.length() == 0) {
                return null;
            }

            jsoa = new JSONArray();
            for (int i = 0, j = jsonArray.length(); i < j; i++) {
                JSONObject jsoO = new JSONObject();

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String text = jsonObject.optString("text");

                String type = jsonObject.optString("type");

                JSONArray inlineStyleRanges = null;
                JSONArray entityRanges = null;

                // Block types not listed below keep this default of 14. header-five matches
                // unstyled at 14, and header-six drops to 12.
                int textSize = 14;

                if ("unstyled".equals(type)) {
                    textSize = 14;
                } else if ("header-one".equals(type)) {
                    textSize = 22;
                } else if ("header-two".equals(type)) {
                    textSize = 20;
                } else if ("header-three".equals(type)) {
                    textSize = 18;
                } else if ("header-four".equals(type)) {
                    textSize = 16;
                } else if ("header-five".equals(type)) {
                    textSize = 14;
                } else if ("header-six".equals(type)) {
                    textSize = 12;
                }


                // Blocks without inlineStyleRanges get no textStyles key at all, unlike the
                // plain-text path, which always sets one.
                if (jsonObject.has("inlineStyleRanges")) {
                    inlineStyleRanges = jsonObject.getJSONArray("inlineStyleRanges");
                }

                String richType = "";
                String data = "";

                // Only the first entity range is read, so a block with several entities reports
                // the first one's type and data. A missing entityMap or entry throws here and is
                // caught locally, which leaves richType and data as "" while the block is still
                // emitted. Example: key 0 with entityMap
                // {"0":{"type":"image","data":{"src":"a.png"}}} gives richType "image" and data
                // "a.png".
                if (jsonObject.has("entityRanges")) {
                    try {
                        entityRanges = jsonObject.getJSONArray("entityRanges");

                        if (entityRanges.length() != 0) {
                            JSONObject firstRange = entityRanges.getJSONObject(0);

                            int entityKey = firstRange.optInt("key");
                            JSONObject entityMap = jso.getJSONObject("entityMap");
                            // Entity keys are numeric in the range but are stored as string keys
                            // in entityMap, so the key is converted to a string before lookup.
                            JSONObject entity = entityMap.getJSONObject(entityKey + "");
                            richType = entity.optString("type");
                            if ("image".equals(richType)) {
                                JSONObject entityData = entity.getJSONObject("data");
                                data = entityData.optString("src");

                            } else if ("link".equals(richType)) {
                                JSONObject entityData = entity.getJSONObject("data");
                                data = entityData.optString("url");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                jsoO.put("text", text);

                jsoO.put("textSize", textSize);

                if (inlineStyleRanges != null) {
                    jsoO.put("textStyles", inlineStyleRanges.toString());
                }

                jsoO.put("richType", richType);
                jsoO.put("data", data);

                jsoa.put(jsoO);
            }

        } catch (Exception e) {
            e.printStackTrace();
            jsoa = null;
        }
        return jsoa;
    }

    /**
     * Returns null instead of throwing for anything that is not a JSON object, JSON arrays
     * included, so parseRichText can use it as a test.
     */
    private static JSONObject toJson(String content) {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }
}
