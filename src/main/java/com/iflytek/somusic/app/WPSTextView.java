/*
 * Replaces normal TextView drawing with its own line breaking, and grows its width and height to
 * fit the result. Each onDraw calls initMetrics to read the measured size and text, configure the
 * paint, and take the line height from a sample glyph. It then gets a line count from the text's
 * total width and greedily fills each line character by character. The lines are stored in a map
 * keyed by line index and drawn at fixed vertical steps. setHeight and setWidth are called during
 * drawing whenever the computed size changes.
 */
package com.iflytek.somusic.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 逐行绘制文本，并按内容调整控件宽高
 */
public class WPSTextView extends TextView {

    private final static int TOP_PADDING = 1;
    private final static int BOTTOM_PADDING = 1;
    private final static int HORIZONTAL_PADDING = 10;
    private final static int LINE_SPACING = 5;
    /**
     * Opaque ARGB color given to the paint on every initMetrics.
     */
    private final static int TEXT_COLOR = 0xFF472625;

    private int topPadding;
    private int bottomPadding;
    private int leftPadding;
    private int rightPadding;

    private int measuredWidth;
    private int measuredHeight;

    private int lineHeight;

    private int charWidth;

    private Paint paint;

    private String text;

    private int textSize;
    private int color;
    private int charIndex;

    /**
     * Keys are Integer line indexes 0 to lineCount - 1, written by layoutLines and read back in
     * the same order by drawLines.
     */
    private Map lines;

    private Paint.FontMetrics fontMetrics;

    private int lineSpacing;

    private Context context;

    private int lineCount;

    private int unusedFlag;
    /**
     * Starts at 0 and only rises, so the width follows the widest line seen in any draw so far.
     */
    private int maxLineWidth;

    public WPSTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WPSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WPSTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * 返回文本占的行数，并设置控件高度
     * 
     * @param lineWidth
     *            每行的宽度
     * @param textWidth
     *            文本长度
     * @return 行数
     */
    private int computeLineCount(int lineWidth, int textWidth) {

        int lineCount;

        // Padding is added to the text width before dividing. With padding 10 on each side and
        // lineWidth 100: a text width of 180 gives 200, which divides exactly into 2 lines, and a
        // width of 150 gives 170 / 100 = 1, plus 2, making 3. A lineWidth of 0 makes the % throw
        // ArithmeticException.
        if ((leftPadding + textWidth + rightPadding) % lineWidth == 0) {
            lineCount = (leftPadding + textWidth + rightPadding) / lineWidth;
        } else {
            lineCount = (leftPadding + textWidth + rightPadding) / lineWidth
                    + 2;
        }

        setLinesHeight(lineCount);
        return lineCount;
    }

    /**
     * 设置控件高度
     * 
     * @param lineCount
     *            文本行数
     */
    private void setLinesHeight(int lineCount) {

        if (lineCount > 0) {
            // With lineCount 3, lineSpacing 5, lineHeight 20, topPadding 20 and bottomPadding 1,
            // the height is 2*5 + 2*20 + 20 + 1 = 71. A count of 0 or less leaves the height
            // unchanged.
            measuredHeight = (lineCount - 1) * lineSpacing
                    + (lineCount - 1) * lineHeight + topPadding + bottomPadding;
            /**
             * layout's Height
             */
            setHeight(measuredHeight);
        }
    }

    /**
     * 画出每一行的字
     * 
     * @param canvas
     *            画布
     */
    private void drawLines(Canvas canvas) {

        int size = lines.size();

        for (int i = 0; i < size; i++) {

            // The int i autoboxes to an Integer, matching the keys that layoutLines put into the
            // map.
            String line = (String) lines.get(i);

            if (line != null && !line.equals("")) {

                // The y value is the text baseline; because initMetrics raises topPadding to at
                // least lineHeight, the first line's glyphs fit below the top edge.
                canvas.drawText(line, leftPadding, ((lineHeight + lineSpacing) * i)
                        + topPadding, paint);

            }

        }

    }

    /**
     * 确定最长一行的长度，更新控件宽度
     * 
     * @param width
     *            一行文本的宽度（像素）
     */
    private void updateWidth(int width) {

        // Width only grows. maxLineWidth keeps the widest line as the paint measures it, so narrow
        // glyphs such as Latin letters don't count as wide ones.
        if (width > maxLineWidth) {
            measuredWidth = width;
            /**
             * layout's width
             */
            setWidth(measuredWidth);
            maxLineWidth = width;
        }
    }

    /**
     * 将text布局
     * 
     * @param lineCount
     *            需要布局的行数
     */
    private void layoutLines(int lineCount) {

        // Reset so each layout starts from the beginning of the text; takeFittingText advances it
        // as a side effect, so each line continues where the last one stopped.
        charIndex = 0;

        lines = new LinkedHashMap();

        for (int i = 0; i < lineCount; i++) {

            lines.put(i, takeFittingText(charIndex, measuredWidth, text));

            // The built line is measured again as a whole, and the result can widen the view
            // through updateWidth.
            updateWidth((int) paint.measureText((String) lines.get(i)));

        }

    }

    /**
     * 填满一行，有两层含义，某个终点的填满。 第二，超过该字模终点的截至
     * 
     * @param index
     *            开始字符的索引
     * @param maxWidth
     *            最大可用宽度,一般等于控件宽度
     * @param content
     *            要填充的内容
     * @return 填充好的一行
     */
    private String takeFittingText(int index, int maxWidth, String content) {

        if (index < 0) {
            throw new IllegalArgumentException("index < 0");
        }

        if (maxWidth < 0) {
            throw new IllegalArgumentException("maxWidth < 0");
        }

        if (content == null) {
            throw new IllegalArgumentException("content is null");
        }

        String character;

        String source;

        // Empty content gives an empty line. When the text runs out before lineCount is reached,
        // the remaining lines are empty and drawLines skips them.
        if (!content.equals("")) {

            // The index counts into the trimmed text, so charIndex is kept in trimmed positions as
            // well.
            source = content.trim();

            StringBuffer line = new StringBuffer();

            int lineWidth = 0;

            int sourceLength = source.length();

            // The width is checked before a character is added, so a line can pass maxWidth by its
            // last character. With maxWidth 100, padding 20 and characters 30 wide, the widths run
            // 0, 30, 60, 90: three characters, 90 + 20 = 110.
            while (((lineWidth + this.leftPadding + this.rightPadding) <= maxWidth)
                    && (index < sourceLength)) {

                character = source.charAt(index) + "";

                // A lone space trims to "" inside measureText, so whitespace adds 0 to the line
                // width.
                lineWidth += measureText(character)[0];
                index++;

                charIndex = index;

                line.append(character);

            }

            return line.toString();

        } else {
            return "";
        }
    }

    /**
     * 字幕文本测量，返回文本宽度，和高度
     */
    public int[] measureText(String text) {

        // Null or "" throws, while whitespace-only text passes and is measured after trimming,
        // giving 0 width.
        if (text == null) {
            throw new IllegalArgumentException("measure's string is null");
        }

        if (text.equals("")) {
            throw new IllegalArgumentException("measure's string is empty");
        }

        String trimmed = text.trim();

        int[] sizes = new int[2];

        if (paint == null) {
            throw new IllegalArgumentException("Paint is null");
        }

        // The pixel width is truncated to int, so fractional widths are dropped for each
        // character.
        sizes[0] = (int) paint.measureText(trimmed);

        // Height is taken from the font metrics, not from the string, so every string of this
        // paint reports the same height.
        sizes[1] = (int) (fontMetrics.bottom - fontMetrics.top);

        return sizes;
    }

    public void initMetrics() {

        // These come from the last measure pass, so they are 0 until the view has been measured.
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        text = getText().toString();

        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTextSize(textSize);

        fontMetrics = paint.getFontMetrics();

        lineHeight = measureText("飞")[1];
        charWidth = measureText("飞")[0];

        // The field keeps the raised value afterwards, so the top padding never falls back to
        // TOP_PADDING.
        if (topPadding < lineHeight) {
            topPadding = lineHeight;
        }

    }

    /**
     * 字幕文本初始化
     */
    public void init(Context context) {

        this.context = context;
        color = TEXT_COLOR;
        // The dimension resource is in pixels and is truncated to int before the paint uses it.
        textSize = (int) this.context.getResources().getDimension(
                R.dimen.about_size);
        unusedFlag = 1;
        lineSpacing = LINE_SPACING;
        topPadding = TOP_PADDING;
        bottomPadding = BOTTOM_PADDING;
        leftPadding = HORIZONTAL_PADDING;
        rightPadding = HORIZONTAL_PADDING;
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        initMetrics();

        // Order matters: metrics first, then line count, then layout, then drawing. The setHeight
        // and setWidth calls made on the way request a new layout pass. Empty text is 0 wide.
        lineCount = computeLineCount(measuredWidth, text.equals("") ? 0 : measureText(text)[0]);

        layoutLines(lineCount);

        // Drawing comes last, after layoutLines has filled the map for the current text and width.
        drawLines(canvas);

    }

}
