/*
 * Draws a photo scaled to fit the view and, over it, one marker for each recognition result. Each
 * marker is a dot at the centre of the result's rectangle, a rounded box holding the name and a
 * percentage, and a straight or bent line joining the two. Both public setters clear isCalculation
 * and invalidate, so the next onDraw rebuilds the marker list. Inside onDraw the background must
 * be drawn first: drawBackgroundPicture sets scale, leftSpacing and topSpacing, and setData then
 * uses them to map rectangle centres into view pixels before calculatingPosition lays out each box
 * and line. The sizes and paddings cached in onMeasure feed both steps.
 */
package com.welnono.mtha_app_android.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.home.bean.FeatureBean;
import com.welnono.mtha_app_android.home.utils.Arith;
import com.welnono.mtha_app_android.util.DensityUtil;
import com.welnono.mtha_app_android.util.PhotoUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.ixletra.zxing.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@NBSInstrumented
public class MarkView extends View {
    /**
     * Sizes taken straight from the last measure specs, whatever their mode. Image fitting, label
     * bands and connector end points all read these values.
     */
    private int widthSize, heightSize;
    private int paddingTop, paddingBottom, paddingLeft, paddingRight;
    /**
     * Factor from decoded-bitmap pixels to view pixels. It keeps its default of 0 until a bitmap
     * has been drawn, so with no image every mark centre lands on (leftSpacing, topSpacing).
     */
    private double scale;
    /**
     * Letterbox offset of the drawn image inside the view. After a fit, one of the two is always
     * 0.
     */
    private int leftSpacing, topSpacing;
    private Paint mPaint;
    private TextPaint textPaint;
    /**
     * These are used as raw pixels. Only the text size goes through DensityUtil.dip2px.
     */
    private int mRadius, mInnerRadius, mBorderRadius, mBorderWidth, mLineWidth;

    public static final int DEFAULT_RADIUS = 18;
    public static final int DEFAULT_INNER_RADIUS = 10;
    public static final int DEFAULT_BORDER_RADIUS = 10;
    public static final int DEFAULT_BORDER_WIDTH = 1;
    public static final int DEFAULT_LINES_WIDTH = 2;
    /**
     * Given in dp and converted to pixels in init.
     */
    public static final int DEFAULT_TEXT_SIZE = 12;

    private int mTextColor = Color.WHITE;
    /**
     * setData gives this orange to every mark's percentage text. setProbablityColor also uses it
     * for its 80–90 band.
     */
    private int mProbablityColor = Color.parseColor("#f49f23");

    /**
     * isCalculation is true while markBeans matches the current image and data. The setters clear
     * it so the next onDraw recomputes.
     */
    private boolean isCalculation = false, isDraw = false;
    private String imagePath;
    /**
     * Holds the most recently decoded image. Each draw that finds the file replaces it, and
     * onDestroyRecycle releases it.
     */
    private Bitmap bitmap = null;
    /**
     * Raw results from setData(List). They are turned into markBeans lazily, at draw time.
     */
    private List<FeatureBean.ResultBean> resultBeanList;
    /**
     * Layout results sorted by centerY. onDraw reads them every frame, and only setData() clears
     * and refills them.
     */
    private List<MarkBean> markBeans = new ArrayList<>();

    /**
     * Geometry for one marker, all in view pixels. setData fills the centre and text,
     * calculatingPosition fills the box, text offsets and line points, and onDraw only reads them.
     */
    private class MarkBean {
        /**
         * Dot position: the result rectangle's centre after scaling and offsetting.
         */
        int centerX, centerY;
        /**
         * Vertical centre around which the label box is built. For several marks it starts at a
         * band centre and may be nudged by checkOverlap.
         */
        int textCenterY;
        int endX, endY;//连线终点x,y
        int middleX, middleY;//折线拐点x,y
        RectF borderRectF;//文字边框
        StaticLayout contentLayout;//内容文字
        int contentDeviationX, contentDeviationY;//内容文字位置偏移
        int probablityDeviationX, probablityDeviationY;//准确率文字位置偏移
        String textContent;//内容文字
        String probablity;//准确率
        int probablityColor;//准确率文字颜色
        boolean isBrokenLine;//连线是否为折线
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured dimension. The sizes are copied here only for the drawing math.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);

        paddingTop = getPaddingTop();
        paddingBottom = getPaddingBottom();
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
    }

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so init runs exactly once per instance.
     */
    public MarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //初始化
    private void init(Context context) {
        //半径
        mRadius = DEFAULT_RADIUS;
        // Radii, border width and line width start from the constants. Nothing in the view changes
        // them later.
        mInnerRadius = DEFAULT_INNER_RADIUS;
        mBorderRadius = DEFAULT_BORDER_RADIUS;
        mBorderWidth = DEFAULT_BORDER_WIDTH;
        mLineWidth = DEFAULT_LINES_WIDTH;
        //初始化画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(mTextColor);
        // Text size is the only dp value. At 12 dp on a 3x screen it becomes 36 px, which sets
        // every measured text height used in calculatingPosition.
        textPaint.setTextSize(DensityUtil.dip2px(context, DEFAULT_TEXT_SIZE));
    }

    /**
     * Clearing isCalculation matters because the mark positions depend on the scale and offsets
     * that the new image will produce.
     */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        isCalculation = false;
        invalidate();
    }

    /**
     * Stores the list reference as given. Layout is deferred to the next onDraw.
     */
    public void setData(List<FeatureBean.ResultBean> resultBeanList) {
        this.resultBeanList = resultBeanList;
        isCalculation = false;
        invalidate();
    }

    //设置概率的文字颜色
    private void setProbablityColor(double probablity, MarkBean markBeen) {
        // Thresholds are on a 0–100 scale. For example, 95 gives red, 85 the orange default, 70
        // blue and 40 green.
        if (probablity >= 90) {
            markBeen.probablityColor = Color.RED;
        } else if (probablity >= 80) {
            markBeen.probablityColor = mProbablityColor;
        } else if (probablity >= 60) {
            markBeen.probablityColor = Color.BLUE;
        } else {
            markBeen.probablityColor = Color.GREEN;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order: background, which sets scale and spacing, then layout if stale, then each
        // marker's line, dot and box. Lines go first so the dot and box paint over their ends.
        super.onDraw(canvas);

        // With no path, nothing is decoded and scale keeps its last value (0 at first).
        if (!TextUtils.isEmpty(imagePath)) {
            drawBackgroundPicture(canvas);
        }

        //计算标记点坐标位置
        if (!isCalculation) {
            // Runs only after a setter cleared isCalculation. Later frames reuse the stored
            // geometry.
            setData();
        }

        if (markBeans.size() > 0) {
            for (MarkBean markBean : markBeans) {
                //绘制连线
                mPaint.setColor(Color.WHITE);
                // The stroke width is reset each pass because the border step below leaves it at
                // mBorderWidth.
                mPaint.setStrokeWidth(mLineWidth);
                // A bent line runs centre → corner → box edge. Otherwise one segment goes straight
                // to the box edge.
                if (markBean.isBrokenLine) {
                    canvas.drawLine(markBean.centerX, markBean.centerY, markBean.middleX, markBean.middleY, mPaint);
                    canvas.drawLine(markBean.middleX, markBean.middleY, markBean.endX, markBean.endY, mPaint);
                } else {
                    canvas.drawLine(markBean.centerX, markBean.centerY, markBean.endX, markBean.endY, mPaint);
                }

                //画外圆
                mPaint.setStyle(Paint.Style.FILL);
                // Half-transparent black ring behind a smaller white dot. The same translucent
                // fill backs the label box.
                mPaint.setColor(Color.parseColor("#80000000"));
                canvas.drawCircle(markBean.centerX, markBean.centerY, mRadius, mPaint);
                //画内圆
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(markBean.centerX, markBean.centerY, mInnerRadius, mPaint);
                //绘制文字框背景
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.parseColor("#80000000"));
                canvas.drawRoundRect(markBean.borderRectF, mBorderRadius, mBorderRadius, mPaint);
                //绘制白色边框
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(mBorderWidth);
                canvas.drawRoundRect(markBean.borderRectF, mBorderRadius, mBorderRadius, mPaint);

                // The StaticLayout draws at its own origin, so the canvas is shifted to the
                // content offset and restored afterwards. This keeps later markers unaffected.
                canvas.save();
                // The layout draws with textPaint, and the previous marker left textPaint in its
                // percentage colour. Without this reset the name would be drawn in that colour.
                textPaint.setColor(mTextColor);
                canvas.translate(markBean.contentDeviationX, markBean.contentDeviationY);
                markBean.contentLayout.draw(canvas);
                canvas.restore();
                //画准确率
                textPaint.setColor(markBean.probablityColor);
                // probablityDeviationY is a text baseline, not a top edge.
                canvas.drawText(markBean.probablity, markBean.probablityDeviationX, markBean.probablityDeviationY, textPaint);
            }

        }

    }

    //绘制背景图
    private void drawBackgroundPicture(Canvas canvas) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        File file = new File(imagePath);
        // If the file is missing, nothing is drawn and scale and spacing keep their previous
        // values.
        if (file.exists()) {
            final BitmapFactory.Options mBitmapOptions = new BitmapFactory.Options();
            // The first decode only fills outWidth/outHeight. ImageUtils.calculateInSampleSize
            // compares them with the screen size, and the second decode then loads the image
            // downsampled by that factor.
            mBitmapOptions.inJustDecodeBounds = true;
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, mBitmapOptions);
            mBitmapOptions.inSampleSize = ImageUtils.calculateInSampleSize(mBitmapOptions, MaoTaiApplication.screenWidth, MaoTaiApplication.screenHeight);
            mBitmapOptions.inJustDecodeBounds = false;
            bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, mBitmapOptions);
            //获取图片旋转角度
            int degree = PhotoUtil.getBitmapDegree(imagePath);
            if (Math.abs(degree) > 0) {
                //根据照片角度旋转图片
                bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
            }
            // When decoding yields null, the fit is skipped and scale and spacing are left
            // unchanged.
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Rect mSrcRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
                int imageWidth = bitmapWidth, imageHeight = bitmapHeight;
                // Fit-inside scaling: the smaller ratio wins. For a 1080×1920 view and a 1000×1000
                // bitmap, the ratios are 1.08 and 1.92, so scale is 1.08. The image becomes
                // 1080×1080 and topSpacing is (1920−1080)/2 = 420.
                double widthSpace = Arith.div(widthSize, bitmapWidth), heightSpace = Arith.div(heightSize, bitmapHeight);
                if (widthSpace > heightSpace) {
                    scale = heightSpace;
                    imageWidth = (int) Arith.mul(scale, bitmapWidth);
                    imageHeight = heightSize;
                    // The height fills the view, so the leftover width is split equally on both
                    // sides.
                    leftSpacing = (widthSize - imageWidth) / 2;
                    topSpacing = 0;
                } else {
                    scale = widthSpace;
                    imageWidth = widthSize;
                    imageHeight = (int) Arith.mul(scale, bitmapHeight);
                    topSpacing = (heightSize - imageHeight) / 2;
                    leftSpacing = 0;
                }

                // The whole bitmap is stretched into this centred rectangle. setData reuses the
                // same scale and offsets so the marks line up with it.
                Rect mDestRect = new Rect(leftSpacing, topSpacing, leftSpacing + imageWidth, topSpacing + imageHeight);
                canvas.drawBitmap(bitmap, mSrcRect, mDestRect, new Paint());
            }


        }
    }

    //设置数据组织坐标
    private void setData() {
        // Set before the work so later frames skip recomputation until a setter clears the flag
        // again.
        isCalculation = true;
        // Rebuilds from scratch. A null or empty list leaves no marks, and onDraw then draws only
        // the background.
        markBeans.clear();
        if (resultBeanList != null && resultBeanList.size() > 0) {
            for (FeatureBean.ResultBean resultBean : resultBeanList) {
                MarkBean markBeen = new MarkBean();
                int centerX = 0, centerY = 0;
                // Rectangle values are read as left, top, right, bottom. For example, [100, 200,
                // 300, 500] gives a centre of (200, 350). A null or shorter array leaves the
                // centre at (0, 0).
                if (resultBean.rectangle != null && resultBean.rectangle.length > 3) {
                    //求矩形中心点坐标
                    centerX = (resultBean.rectangle[2] - resultBean.rectangle[0]) / 2 + resultBean.rectangle[0];
                    centerY = (resultBean.rectangle[3] - resultBean.rectangle[1]) / 2 + resultBean.rectangle[1];

                }

                //原始比例矩形中心点进行缩放，更新矩形中心点
                markBeen.centerX = leftSpacing + (int) Arith.mul(scale, centerX);
                markBeen.centerY = topSpacing + (int) Arith.mul(scale, centerY);

                //更新文字
                markBeen.textContent = resultBean.name;//内容
                // The probability is treated as a fraction: 0.87 becomes 87 before Arith.formatStr
                // formats it between the label prefix and "%".
                double pro = Arith.mul(100, resultBean.probablity);
                markBeen.probablity = "识别度" + Arith.formatStr(String.valueOf(pro)) + "%";//精度
                // Every mark gets the default orange here, regardless of its probability.
                markBeen.probablityColor = mProbablityColor;

                markBeans.add(markBeen);
            }
            //根据中点的y坐标进行排序
            Collections.sort(markBeans, new Comparator<MarkBean>() {
                @Override
                public int compare(MarkBean o1, MarkBean o2) {
                    return o1.centerY - o2.centerY;
                }
            });
            //计算文字框位置
            if (markBeans.size() == 1) {
                // A lone mark has no band. calculatingPosition places its box 180 px above or
                // below the dot instead.
                calculatingPosition(markBeans.get(0), 0, true);
            } else {
                // Splits the padded height into equal bands, one per mark. For a height of 1920,
                // no padding and 4 marks, each band is 480 and the text centres fall at 240, 720,
                // 1200 and 1680.
                int textY = ((heightSize - paddingTop - paddingBottom) / markBeans.size());
                for (int i = 0; i < markBeans.size(); i++) {
                    markBeans.get(i).textCenterY = paddingTop + i * textY + textY / 2;
                    // Must run before calculatingPosition, because it may move textCenterY and the
                    // box geometry is derived from it.
                    checkOverlap(markBeans.get(i));
                    calculatingPosition(markBeans.get(i), markBeans.get(i).textCenterY, false);
                }
            }
        }

    }

    //判断文字框是否重叠
    private void checkOverlap(MarkBean markBean) {
        // Scans the sorted marks, including the one being placed, and corrects against the first
        // dot closer than 100 px only. For example, a text centre of 720 near a dot at 680 moves
        // to 780, while one near a dot at 750 moves to 650. The new value is not rechecked against
        // other dots.
        for (MarkBean bean : markBeans) {
            if (bean.centerY < markBean.textCenterY) {
                if ((markBean.textCenterY - bean.centerY) < 100) {
                    markBean.textCenterY = bean.centerY + 100;
                    break;
                }
            } else {
                if ((bean.centerY - markBean.textCenterY) < 100) {
                    markBean.textCenterY = bean.centerY - 100;
                    break;
                }
            }
        }
    }

    //计算每个布局
    private void calculatingPosition(MarkBean markBeen, int txtY, boolean isTure) {
        // The flag selects how the box centre is chosen. With a height of 1920, a single dot at y
        // 500 (upper half) gets its box centred at 680, and one at y 1500 gets it at 1320.
        int textCenterY = 0;
        if (isTure) {
            if (markBeen.centerY < (heightSize / 2)) {//在上边
                textCenterY = markBeen.centerY + 180;
            } else {//在下边
                textCenterY = markBeen.centerY - 180;
            }
        } else {
            textCenterY = txtY;
        }

        //测量文字
        Rect bounds = new Rect();
        // The two "@" characters add two glyph widths, so the measured width includes a gap
        // between the name and the percentage. The height of this combined string is the line
        // height h used below.
        String newStr = markBeen.textContent + "@@" + markBeen.probablity;//内容+间隔2+准确率
        textPaint.getTextBounds(newStr, 0, newStr.length(), bounds);//内容+间隔2+准确率总长度=内容+准确率
        int contentWidth = bounds.width();//内容+间隔2+准确率总长度
        int contentHeight = bounds.height();//高度

        // One "@" width serves as the padding unit for box insets and text offsets throughout this
        // method.
        textPaint.getTextBounds("@", 0, 1, bounds);
        int w_2_width = bounds.width();//间隔宽度(间隔2-间隔1的宽度)

        textPaint.getTextBounds(markBeen.probablity, 0, markBeen.probablity.length(), bounds);
        int probablityWidth = bounds.width();//准确率文字长度

        // Boxes never extend past the padded width of the view.
        int maxwidth = widthSize - paddingLeft - paddingRight;//为最大宽度

        // There are three cases: text longer than two padded lines is truncated, text longer than
        // one line wraps to two, and anything shorter stays on one line. With maxwidth 1000 and w
        // 20, these limits are 1960 and 980.
        if (contentWidth > ((maxwidth * 2) - (w_2_width * 2))) {//判断文字长度是否超过两行长度
            //单独处理文字，处理文字省略
            int avWidth = maxwidth;//文字最大宽度
            int w_max_2_w = avWidth * 2 - w_2_width * 2;//减去间隔2的宽度
            //求当前宽度能容纳的字符数量
            int length = 0;
            // Adds one character at a time until name-prefix + "@@" + percentage reaches the
            // two-line width. Because the full string is wider than that limit, the loop stops
            // before length can exceed the name's length.
            for (int f = 0; f < w_max_2_w; ) {
                //逐字截取
                length += 1;
                String str = markBeen.textContent.substring(0, length) + "@@" + markBeen.probablity;
                textPaint.getTextBounds(str, 0, str.length(), bounds);//内容+间隔2+概率长度
                f = bounds.width();
            }

            //绘制四周文字框最大宽度
            markBeen.borderRectF = new RectF(paddingLeft, textCenterY - contentHeight / 2, paddingLeft + maxwidth, textCenterY + contentHeight * 2);
            //显示之前截取部分文字
            markBeen.contentLayout = new StaticLayout(markBeen.textContent.substring(0, length - 1) + "...", textPaint, (maxwidth - w_2_width / 2), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            //设置文字框绘画的位置
            markBeen.contentDeviationX = paddingLeft + w_2_width / 2;
            markBeen.contentDeviationY = textCenterY - contentHeight / 2;
            //准确率
            markBeen.probablityDeviationX = paddingLeft + maxwidth - w_2_width - probablityWidth;
            markBeen.probablityDeviationY = textCenterY + contentHeight * 2 - contentHeight / 3;

            //设置连线的位置
            if (markBeen.centerX < (widthSize / 2)) {//在左边
                if (markBeen.centerY < textCenterY) {//在上边
                    // Horizontal gap between the dot and the line's end. Above 180 px the line
                    // bends. With paddingLeft 0, a centreX of 400 gives len 350, v 175 and a
                    // corner at x 225. A centreX of 600 gives v 275, which is capped to a corner
                    // at x 420. A centreX of 200 (len 150) draws a straight line.
                    int len = (markBeen.centerX - paddingLeft - 50);
                    if (len > 180) {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = true;
                        int v = len / 2;
                        if (v < 180) {
                            markBeen.middleX = markBeen.centerX - v;
                        } else {
                            markBeen.middleX = markBeen.centerX - 180;
                        }

                        // The corner shares the dot's y, so the first segment is horizontal and
                        // the second slants to the box.
                        markBeen.middleY = markBeen.centerY;
                        //终点在文字框上边
                        markBeen.endX = paddingLeft + 50;
                        // Top edge of the box built above.
                        markBeen.endY = textCenterY - contentHeight / 2;
                    } else {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = false;
                        //终点在文字框上边
                        markBeen.endX = paddingLeft + 50;
                        markBeen.endY = textCenterY - contentHeight / 2;
                    }
                } else {//在下边
                    int len = (markBeen.centerX - paddingLeft - 50);
                    if (len > 180) {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = true;
                        int v = len / 2;
                        if (v < 180) {
                            markBeen.middleX = markBeen.centerX - v;
                        } else {
                            markBeen.middleX = markBeen.centerX - 180;
                        }
                        markBeen.middleY = markBeen.centerY;
                        //终点在文字框下边
                        markBeen.endX = paddingLeft + 50;
                        // Bottom edge of a box that extends 2h below its centre.
                        markBeen.endY = textCenterY + contentHeight * 2;
                    } else {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = false;
                        //终点在文字框下边
                        markBeen.endX = paddingLeft + 50;
                        markBeen.endY = textCenterY + contentHeight * 2;
                    }
                }

            } else {//在右边
                if (markBeen.centerY < textCenterY) {//在上边
                    // Mirror of the left side: the gap is measured to 50 px inside the right
                    // padding, and the corner moves right from the dot.
                    int len = (widthSize - paddingRight - 50 - markBeen.centerX);
                    if (len > 180) {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = true;
                        int v = len / 2;
                        if (v < 180) {
                            markBeen.middleX = markBeen.centerX + v;
                        } else {
                            markBeen.middleX = markBeen.centerX + 180;
                        }
                        markBeen.middleY = markBeen.centerY;
                        //终点在文字框上边
                        markBeen.endX = widthSize - paddingRight - 50;
                        markBeen.endY = textCenterY - contentHeight / 2;
                    } else {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = false;
                        //终点在文字框上边
                        markBeen.endX = widthSize - paddingRight - 50;
                        markBeen.endY = textCenterY - contentHeight / 2;
                    }

                } else {//在下边
                    int len = (widthSize - paddingRight - 50 - markBeen.centerX);
                    if (len > 180) {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = true;
                        int v = len / 2;
                        if (v < 180) {
                            markBeen.middleX = markBeen.centerX + v;
                        } else {
                            markBeen.middleX = markBeen.centerX + 180;
                        }
                        markBeen.middleY = markBeen.centerY;
                        //终点在文字框下边
                        markBeen.endX = widthSize - paddingRight - 50;
                        markBeen.endY = textCenterY + contentHeight * 2;
                    } else {
                        //设置连线是否为折线
                        markBeen.isBrokenLine = false;
                        //终点在文字框下边
                        markBeen.endX = widthSize - paddingRight - 50;
                        markBeen.endY = textCenterY + contentHeight * 2;
                    }

                }
            }


        } else {
            // Two-line case. The box is about half the measured width plus one padding unit. For
            // example, a contentWidth of 1400 with w 20 gives a 720 px box, anchored to the side
            // nearest the dot.
            if (contentWidth > (maxwidth - w_2_width)) {//判断文字长度是否超过一行长度
                int avWidth = contentWidth / 2 + w_2_width;//文字最大宽度
                if (markBeen.centerX < (widthSize / 2)) {//在左边
                    //绘制四周文字框
                    markBeen.borderRectF = new RectF(paddingLeft, textCenterY - contentHeight / 2, paddingLeft + avWidth, textCenterY + contentHeight * 2);
                    //显示所有文字
                    markBeen.contentLayout = new StaticLayout(markBeen.textContent, textPaint, (avWidth - w_2_width / 2), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    //设置文字框绘画的位置
                    markBeen.contentDeviationX = paddingLeft + w_2_width / 2;
                    markBeen.contentDeviationY = textCenterY - contentHeight / 2;
                    //准确率
                    markBeen.probablityDeviationX = paddingLeft + avWidth - w_2_width / 2 - probablityWidth;
                    markBeen.probablityDeviationY = textCenterY + contentHeight * 2 - contentHeight / 3;

                    //设置连线的位置
                    if (markBeen.centerY < textCenterY) {//在上边
                        int len = (markBeen.centerX - paddingLeft - 50);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX - v;
                            } else {
                                markBeen.middleX = markBeen.centerX - 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框上边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框上边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        }

                    } else {//在下边
                        int len = (markBeen.centerX - paddingLeft - 50);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX - v;
                            } else {
                                markBeen.middleX = markBeen.centerX - 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框下边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY + contentHeight * 2;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框下边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY + contentHeight * 2;
                        }
                    }
                } else {//在右边
                    //绘制四周文字框
                    markBeen.borderRectF = new RectF(widthSize - paddingRight - avWidth, textCenterY - contentHeight / 2, widthSize - paddingRight, textCenterY + contentHeight * 2);
                    //显示所有文字
                    markBeen.contentLayout = new StaticLayout(markBeen.textContent, textPaint, avWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    //设置文字框绘画的位置
                    markBeen.contentDeviationX = widthSize - paddingRight - avWidth + w_2_width / 2;
                    markBeen.contentDeviationY = textCenterY - contentHeight / 2;
                    //准确率
                    markBeen.probablityDeviationX = widthSize - paddingRight - w_2_width / 2 - probablityWidth;
                    markBeen.probablityDeviationY = textCenterY + contentHeight * 2 - contentHeight / 3;

                    //设置连线的位置
                    if (markBeen.centerY < textCenterY) {//在上边
                        int len = (widthSize - paddingRight - 50 - markBeen.centerX);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX + v;
                            } else {
                                markBeen.middleX = markBeen.centerX + 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框上边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框上边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        }

                    } else {//在下边
                        int len = (widthSize - paddingRight - 50 - markBeen.centerX);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX + v;
                            } else {
                                markBeen.middleX = markBeen.centerX + 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框下边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY + contentHeight * 2;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框下边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY + contentHeight * 2;
                        }
                    }
                }
            } else {
                // Single-line case. The box is exactly the measured name-plus-percentage width,
                // spanning h/2 above to 3h/4 below textCenterY.
                if (markBeen.centerX < (widthSize / 2)) {//在左边
                    //绘制四周文字框
                    markBeen.borderRectF = new RectF(paddingLeft, textCenterY - contentHeight / 2, paddingLeft + contentWidth, textCenterY + contentHeight * 3 / 4);
                    //显示所有文字
                    markBeen.contentLayout = new StaticLayout(markBeen.textContent, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    //设置文字框绘画的位置
                    markBeen.contentDeviationX = paddingLeft + w_2_width / 2;
                    markBeen.contentDeviationY = textCenterY - contentHeight / 2;
                    //准确率
                    markBeen.probablityDeviationX = paddingLeft + contentWidth - w_2_width / 2 - probablityWidth;
                    // Baseline set two-thirds of a padding unit below the box centre, on the same
                    // line as the name.
                    markBeen.probablityDeviationY = w_2_width * 2 / 3 + textCenterY;

                    //设置连线的位置
                    if (markBeen.centerY < textCenterY) {//在上边
                        int len = (markBeen.centerX - paddingLeft - 50);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX - v;
                            } else {
                                markBeen.middleX = markBeen.centerX - 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框上边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框上边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        }

                    } else {//在下边
                        int len = (markBeen.centerX - paddingLeft - 50);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX - v;
                            } else {
                                markBeen.middleX = markBeen.centerX - 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框下边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY + contentHeight * 3 / 4;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框下边
                            markBeen.endX = paddingLeft + 50;
                            markBeen.endY = textCenterY + contentHeight * 3 / 4;
                        }

                    }

                } else {//在右边
                    //绘制四周文字框
                    markBeen.borderRectF = new RectF(widthSize - paddingRight - contentWidth, textCenterY - contentHeight / 2, widthSize - paddingRight, textCenterY + contentHeight * 3 / 4);
                    //显示所有文字
                    markBeen.contentLayout = new StaticLayout(markBeen.textContent, textPaint, contentWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                    //设置文字框绘画的位置
                    markBeen.contentDeviationX = widthSize - paddingRight - contentWidth + w_2_width / 2;
                    markBeen.contentDeviationY = textCenterY - contentHeight / 2;
                    //准确率
                    markBeen.probablityDeviationX = widthSize - paddingRight - w_2_width / 2 - probablityWidth;
                    markBeen.probablityDeviationY = w_2_width * 2 / 3 + textCenterY;

                    //设置连线的位置
                    if (markBeen.centerY < textCenterY) {//在上边
                        int len = (widthSize - paddingRight - 50 - markBeen.centerX);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX + v;
                            } else {
                                markBeen.middleX = markBeen.centerX + 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框上边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框上边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY - contentHeight / 2;
                        }

                    } else {//在下边
                        int len = (widthSize - paddingRight - 50 - markBeen.centerX);
                        if (len > 180) {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = true;
                            int v = len / 2;
                            if (v < 180) {
                                markBeen.middleX = markBeen.centerX + v;
                            } else {
                                markBeen.middleX = markBeen.centerX + 180;
                            }
                            markBeen.middleY = markBeen.centerY;
                            //终点在文字框下边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY + contentHeight * 3 / 4;
                        } else {
                            //设置连线是否为折线
                            markBeen.isBrokenLine = false;
                            //终点在文字框下边
                            markBeen.endX = widthSize - paddingRight - 50;
                            markBeen.endY = textCenterY + contentHeight * 3 / 4;
                        }

                    }
                }
            }
        }
    }

    /**
     * 根据需求的宽和高以及图片的实际的宽和高计算最大inSamplesize
     *
     * @return 最佳的采样率
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Sample size is the larger of the rounded width and height ratios. For a 4000×3000 source
        // and a 1080×1920 target, the ratios 3.70 and 1.56 round to 4 and 2, giving 4.
        int raWidth = options.outWidth;
        int raHeight = options.outHeight;
        int inSampleSize = 1;
        // An image within the target in both dimensions keeps a sample size of 1. Rounding can
        // also yield 1 when the overshoot is under 1.5×.
        if (raWidth > reqWidth || raHeight > reqHeight) {
            //计算宽高的真实倍数值
            int widthRaRadio = Math.round(raWidth * 1.0f / reqWidth);
            int heightRaRsdio = Math.round(raHeight * 1f / reqHeight);
            //将最大的值赋值给sample
            inSampleSize = Math.max(widthRaRadio, heightRaRsdio);
        }
        return inSampleSize;
    }

    public void onDestroyRecycle() {
        // Releases only the bitmap currently in the field. The field keeps its reference, and the
        // next draw that finds the file decodes a fresh bitmap into it.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
