/*
 * A text view that edits a spannable text containing a newline and both brackets by adding a
 * newline at each boundary next to a line holding both '[' and ']'. onDraw then draws a thin grey
 * line across the view near the blank line before such a bracketed line. setText changes the
 * builder passed in and updates the block counts. onDraw reads the resulting layout, finds a line
 * that is only a newline followed by a bracketed line, and matches the line before it against the
 * blank-line-separated blocks of the text. Errors while finding dividers are caught, so the text
 * itself still draws.
 */
package cn.lorrolor.uiview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

public class RobotTextView extends AppCompatTextView {

    /**
     * Shared by every divider draw. Its colour and stroke width are reset before each line.
     */
    private Paint paint = new Paint();
    /**
     * foreBlockCount and behindBlockCount count the blank-line-separated blocks before the first
     * "[" and after the last "]". They are set only when such a block exists, and they keep old
     * values between calls.
     */
    int foreBlockCount = 0;
    int behindBlockCount = 0;

    public RobotTextView(Context context) {
        super(context);
    }

    public RobotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only a SpannableStringBuilder holding a newline, a '[' and a ']' is edited. Any other
        // text is shown unchanged.
        if (text instanceof SpannableStringBuilder
                && text.toString().contains("\n")
                && text.toString().contains("[")
                && text.toString().contains("]")) {
            SpannableStringBuilder spb = (SpannableStringBuilder) text;
            int index = 0;
            String[] split = text.toString().split("\n");
            String content = text.toString();
            // fore runs up to the first '[' and behind runs from the last ']' onward. For 'a',
            // blank line, 'b', newline, '[x]', fore has one blank-line gap, splits into two parts,
            // and foreBlockCount becomes 2.
            String fore = content.substring(0, content.indexOf("["));
            String behind = content.substring(content.lastIndexOf("]"));
            if (fore.contains("\n\n")) {
                foreBlockCount = fore.split("\n\n").length;
            }
            if (behind.contains("\n\n")) {
                behindBlockCount = behind.split("\n\n").length;
            }
            // 在含有"[...]"的行与相邻行之间多插入一个换行
            for (int i = 1; i < split.length; i++) {
                // index points just past line i-1 in spb, which already holds earlier inserts.
                // Each insert therefore adds 2 (the new newline plus the original one), and other
                // boundaries add 1. For 'a', newline, '[x]', index becomes 1 and a newline goes in
                // there, giving 'a', blank line, '[x]'.
                index += split[i - 1].length();
                if ((split[i].contains("[") && split[i].contains("]")) || ((split[i - 1].contains("[") && split[i - 1].contains("]")))) {
                    spb.insert(index, "\n");
                    index += 2;
                } else {
                    index += 1;
                }
            }
            super.setText(spb, type);
        } else {
            super.setText(text, type);
        }


    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            Layout layout = getLayout();
            String text = getText().toString();
            int realLineNum = getLineCount();//获取所显示文本行数
            int width = getWidth();
            // Treats all lines as equally tall, and a third of this height lifts the divider. With
            // no lines this divides by zero, and the catch skips the dividers so only the text is
            // drawn.
            int singleLineTextHeight = getHeight() / realLineNum;
            String[] split = text.split("\n\n");

            for (int i = 0; i < realLineNum; i++) {
                //获取第i行文字的起止位置
                int start = layout.getLineStart(i);
                int end = layout.getLineEnd(i);
                String result = text.substring(start, end);
                // A line that is only a newline is blank. The divider goes there only when the
                // next line has both brackets and the line before it lies in a bracketed block.
                if ("\n".equals(result)) {
                    start = layout.getLineStart(i + 1);
                    end = layout.getLineEnd(i + 1);

                    result = text.substring(start, end);
                    if (result.contains("[") && result.contains("]")) {
                        start = layout.getLineStart(i - 1);
                        end = layout.getLineEnd(i - 1);
                        result = text.substring(start, end);

                        for (String s : split) {
                            if (s.contains(result.trim()) && s.contains("[") && s.contains("]")) {
                                int lineBounds = getLineBounds(i, null) - singleLineTextHeight / 3;
                                drawDivideLine(canvas, 0, lineBounds, width, lineBounds);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text is drawn after the dividers, so it sits on top of them.
        super.onDraw(canvas);
    }

    private void drawDivideLine(Canvas canvas, int startx, int starty, int endx, int endy) {
        paint.setColor(Color.rgb(205, 210, 222));
        paint.setStrokeWidth(1);
        canvas.drawLine(startx, starty, endx, endy, paint);
    }
}
