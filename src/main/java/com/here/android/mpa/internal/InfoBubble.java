/*
 * Frames a content view in a rounded bubble whose callout triangle points at a geographic anchor
 * projected to screen pixels. The map callbacks onMapMoved and onMapShown, and onDraw when no
 * content bounds exist yet, call updateLayout. It projects the anchor and calls choosePlacement,
 * which picks one of four placements and sets frame. It then calls buildBackgroundShape, whose
 * resetPath rebuilds path and bubbleRect for that placement, and finally lays out this view and
 * the content view inside bubbleRect. Placement, state, animationCount, the overflow flags and the
 * cached bounds are shared across these calls, and layout may pan the camera and hide the bubble
 * while it moves.
 */
package com.here.android.mpa.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.MotionEvent;
import android.view.View;

import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.Map;
import com.here.android.mpa.mapping.MapObject;

/**
 * View that draws a bubble around a content view, with an anchor that points to a place on the map.
 */
public class InfoBubble extends View implements MapListener {

    /**
     * Half the width of a callout's base; offsets of 2 * CALLOUT_HEIGHT also equal the 20-pixel
     * corner boxes, so straight edges meet the corner arcs exactly.
     */
    private static final int CALLOUT_HEIGHT = 10;
    /**
     * Lifecycle values for state, advanced by onMapShown and onMapMoved and forced to
     * STATE_MAP_MOVED by layoutClamped; resetPath also compares placement against these same
     * numbers.
     */
    static final int STATE_NOT_USED = 0;
    static final int STATE_REVALIDATING = 1;
    static final int STATE_REVALIDATED = 2;
    static final int STATE_MAP_MOVED = 3;
    private GeoCoordinate anchor;
    /**
     * Screen position of anchor, projected again on every updateLayout and resetPath.
     */
    private Point anchorPoint;
    /**
     * Bubble body in screen pixels; it drives the path, this view's layout, the content bounds and
     * hitTest, and stays null until a path has been built.
     */
    private RectF bubbleRect;
    /**
     * 20 by 20 boxes in the four corners of bubbleRect, refreshed by computeCornerArcs before each
     * outline is traced.
     */
    private RectF cornerTopLeft;
    private RectF cornerBottomLeft;
    private RectF cornerTopRight;
    private RectF cornerBottomRight;
    /**
     * Fetched from the map controller once, on the first choosePlacement, and reused from then on
     * because only null is checked.
     */
    private Rect visibleBounds;
    private Rect viewportBounds;
    /**
     * Outline of body plus callout, replaced by a fresh Path on every resetPath and read by the
     * background shape at draw time.
     */
    private Path path;
    private View contentView;
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;
    private int padding;
    private int contentHeight;
    private int contentWidth;
    /**
     * Content rectangle inside the bubble; onDraw treats null or zero width as not yet laid out.
     */
    private RectF contentBounds;
    /**
     * 0 centered, 1 shifted, 2 clamped, 3 full-map; chosen in choosePlacement, possibly changed to
     * 3 by layoutClamped, and read by resetPath.
     */
    private int placement;
    private MapController mapController;
    /**
     * Pixel shift added to the projected anchor in every layout and callout computation; starts at
     * (0, 0).
     */
    private Point offset;
    private boolean trackAnchor;
    /**
     * Area chosen by the placement step; resetPath builds nothing while it is null.
     */
    private RectF frame;
    private ShapeDrawable background;
    /**
     * Set by computeBubblePosition when the bubble is taller or wider than visibleBounds, which
     * drawBubble uses to pick between callout and plain shapes.
     */
    private boolean overflowY;
    private boolean overflowX;
    private boolean useShape;
    /**
     * Starts at STATE_NOT_USED; once it reaches STATE_MAP_MOVED, choosePlacement no longer picks
     * the clamped placement.
     */
    private int state;
    /**
     * Camera pans are issued only while this is zero, and each pan increments it.
     */
    private int animationCount;

    /**
     * The background drawable starts with no shape; buildBackgroundShape assigns one.
     */
    public InfoBubble(Context context, MapController mapController, View contentView, GeoCoordinate anchor) {
        super(context);
        this.mapController = mapController;
        this.contentView = contentView;
        this.anchor = anchor;
        this.offset = new Point(0, 0);
        this.background = new ShapeDrawable();
    }

    /**
     * Puts the frame's bottom edge on the shifted anchor and centers it horizontally, e.g. anchor
     * (200, 300), size 100 by 80 gives frame (150, 220, 250, 300).
     */
    private void layoutCentered(float rectWidth, float rectHeight) {
        float cx = anchorPoint.x + offset.x;
        float cy = anchorPoint.y + offset.y;
        float x = cx - rectWidth / 2.0f;
        float y = cy - rectHeight;
        frame = new RectF(x, y, x + rectWidth , y + rectHeight);
    }

    /**
     * Builds the same anchor-centered frame as layoutCentered, but also measures how far it spills
     * past the display and may pan the camera by that amount.
     */
    private void layoutShifted(float rectWidth, float rectHeight) {
        float cx = anchorPoint.x + offset.x;
        float cy = anchorPoint.y + offset.y;
        float y = cy - rectHeight;

        int offsetX = 0;  
        int offsetY = 0;

        // A top edge at or above zero gives a zero or negative vertical shift equal to the spill.
        if(cy - rectHeight <= 0){
            offsetY = (int)(cy - rectHeight);
        }
        // Left spill gives a negative shift; right spill gives a positive one, e.g. display width
        // 480, cx 450, width 100 gives 450 + 50 - 480 = 20.
        if(cx - rectWidth / 2.0f < 0){
            offsetX = (int) (cx - (double) rectWidth / 2.0);
        } else if(cx + (double) rectWidth / 2.0 > mapController.getDisplaySize().width()){
            offsetX = (int)(cx + (double) rectWidth / 2.0 - (double)mapController.getDisplaySize().width());
        }
        float x = (int) (anchorPoint.x + offset.x - (double) rectWidth / 2.0);
        // The bubble hides while the camera pans, and onMapMoved ignores moves while it is
        // invisible.
        if((offsetX > 0 || offsetY > 0) && animationCount == 0) {
            setVisibility(View.INVISIBLE);
            mapController.getCamera().pan(offsetX, offsetY, Map.Animation.LINEAR);
            animationCount++;
        }
        frame = new RectF(x, y, x + rectWidth , y + rectHeight);
    }

    /**
     * Expands the frame to the whole display; with no display size the previous frame is kept.
     */
    private void resetToMap(){
        if(mapController.getDisplaySize() != null){
            frame = new RectF(0, 0, mapController.getDisplaySize().width(), mapController.getDisplaySize().height());
            invalidate();
        }
    }

    /**
     * Used when the anchor is tracked and inside the visible bounds: it centers an oversized
     * bubble or pushes it below the top edge, then either pans the camera or switches to the
     * full-map placement.
     */
    private void layoutClamped(float rectWidth, float rectHeight) {
        float cy = anchorPoint.y + offset.y;
        float x;
        float y = cy - rectHeight;
        int offsetY = 0;
        int offsetX = 0;
        // Bubble taller than the visible area: it is centered by half the excess, e.g. 524 tall in
        // 400 gives offsetY = -62 and a frame top of -62.
        if (contentHeight + (padding * 2) + strokeWidth * 2 > visibleBounds.height() && !GeoProjection.isEmptyRect(visibleBounds)) {
            offsetY = -((contentHeight + (padding * 2) + strokeWidth * 2 - visibleBounds.height()) / 2);
            y = offsetY;
        } else if (visibleBounds.contains(anchorPoint.x, anchorPoint.y)) {
            // The top would spill above zero, so the frame snaps to the visible top and offsetY
            // holds the distance that would clear the anchor with a 15-pixel gap.
            if (cy - rectHeight < 0) {
                offsetY = -(int) (rectHeight + 15 - Math.abs(visibleBounds.top - anchorPoint.y - offset.y));
                y = visibleBounds.top;
            }
        }

        // The same rules apply horizontally, except the right-edge test compares against the
        // visible width instead of the right edge.
        if (contentWidth + (padding * 2) + strokeWidth * 2 > visibleBounds.width() && !GeoProjection.isEmptyRect(visibleBounds)) {
            offsetX = -((contentWidth + (padding * 2) + strokeWidth * 2 - visibleBounds.width()) / 2);
            x = offsetX;
        } else if (visibleBounds.left + anchorPoint.x + offset.x - (double)rectWidth / 2.0 < 0) {
            offsetX = (int) (visibleBounds.left + anchorPoint.x + offset.x - (double)rectWidth / 2.0);
            x = (float) (anchorPoint.x + offset.x - (double)rectWidth / 2.0);
        } else if (visibleBounds.left + anchorPoint.x + offset.x + (double)rectWidth / 2.0 > visibleBounds.width()) {
            offsetX = (int) (visibleBounds.left + anchorPoint.x + offset.x + (double)rectWidth / 2.0 - visibleBounds.width());
            x = (int) (anchorPoint.x + offset.x - (double) rectWidth / 2.0);
        } else {
            x = (int) (anchorPoint.x + offset.x - (double) rectWidth / 2.0);
        }

        frame = new RectF(x, y, x + rectWidth , y + rectHeight);

        // When no positive shift is pending or a pan was already issued, this falls back to
        // placement 3 with a full-display frame.
        if ((offsetX > 0 || offsetY > 0) && animationCount == 0) {
            setVisibility(View.INVISIBLE);
            mapController.getCamera().pan(offsetX, offsetY, Map.Animation.LINEAR);
            animationCount++;
        } else {
            // Because updateLayout calls buildBackgroundShape right after choosePlacement, this
            // change makes the same pass draw through drawBubble.
            state = STATE_MAP_MOVED;
            placement = STATE_MAP_MOVED;
            frame = new RectF(0, 0, mapController.getDisplaySize().width(), mapController.getDisplaySize().height());
            invalidate();
        }
    }

    /**
     * Rebuilds path first so the shape below always draws the current outline.
     */
    private void buildBackgroundShape() {
        resetPath();
        if (useShape) {
            // The anonymous shape reads path and the colors when drawn, not when assigned; the
            // fill is painted after the stroke, so it covers the stroke's inner half.
            background.setShape(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    paint.setColor(strokeColor);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(strokeWidth);
                    canvas.drawPath(path, paint);
                    paint.setColor(fillColor);
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(path, paint);
                }
            });
        }
    }

    /**
     * Chooses a placement from whether the visible bounds are empty, whether the anchor is tracked
     * and inside them, and the lifecycle state, then builds the frame for it.
     */
    private void choosePlacement(float rectWidth, float rectHeight) {
        // Cached on first use, so later changes in the controller's bounds are not picked up here.
        if (visibleBounds == null) {
            visibleBounds = mapController.getVisibleBounds();
        }
        if (viewportBounds == null) {
            viewportBounds = mapController.getViewportBounds();
        }
        // Empty bounds give centered (0) or, when tracking, shifted (1); otherwise a tracked
        // anchor inside the bounds before STATE_MAP_MOVED gives clamped (2), and anything else
        // gives full-map (3).
        if (GeoProjection.isEmptyRect(visibleBounds) && !trackAnchor) {
            placement = 0;
        } else if (GeoProjection.isEmptyRect(visibleBounds) && trackAnchor) {
            placement = 1;
        } else {
            if (visibleBounds.contains(anchorPoint.x + offset.x, anchorPoint.y + offset.y) && trackAnchor && state < STATE_MAP_MOVED) {
                placement = 2;
            } else {
                placement = 3;
            }
        }

        if (placement == 0) {
            layoutCentered(rectWidth, rectHeight);
        } else if (placement == 1) {
            layoutShifted(rectWidth, rectHeight);
        } else if (placement == 2) {
            layoutClamped(rectWidth, rectHeight);
        } else if (placement == 3) {
            resetToMap();
        }
    }

    /**
     * Android arcTo angles run clockwise from three o'clock in screen space, so 90-degree sweeps
     * inside these boxes round each corner with a radius of 10.
     */
    private void computeCornerArcs() {
        int size = 20;
        cornerBottomLeft = new RectF(bubbleRect.left, bubbleRect.bottom - size, bubbleRect.left + size, bubbleRect.bottom);
        cornerTopLeft = new RectF(bubbleRect.left, bubbleRect.top, bubbleRect.left + size, bubbleRect.top + size);
        cornerTopRight = new RectF(bubbleRect.right - size, bubbleRect.top, bubbleRect.right, bubbleRect.top + size);
        cornerBottomRight = new RectF(bubbleRect.right - size, bubbleRect.bottom - size, bubbleRect.right, bubbleRect.bottom);
    }

    /**
     * The callout base sits on the bottom edge and spans x - 20 to x; the local offset hides the
     * field of the same name, so this.offset is the anchor shift.
     */
    private void buildBottomCallout() {
        float offset = CALLOUT_HEIGHT;
        float alignment = strokeWidth / 2.0f;

        // Clamped so the base stays clear of both bottom corners, e.g. left 100, right 300,
        // padding 10, anchor x 150 gives x = 160 and a base from 140 to 160.
        float x = Math.max(Math.min((anchorPoint.x + this.offset.x + offset), bubbleRect.right - padding), bubbleRect.left + padding + 2 * offset);

        path.moveTo(x, bubbleRect.top);
        // The later moveTo sets the contour's start at the tip, raised by half the stroke so the
        // stroked tip ends on the anchor.
        path.moveTo(anchorPoint.x + this.offset.x, anchorPoint.y + this.offset.y - alignment);

        path.lineTo(x - 2 * offset, bubbleRect.bottom);
        // After the corners the pen is at (right - 10, bottom); the next line runs to the base's
        // right end and close returns to the tip.
        appendBottomCorners();
        path.lineTo(x, bubbleRect.bottom);
        path.close();
    }

    /**
     * Traces the body from the bottom edge leftward, up the left side, across the top and down the
     * right side, stopping at (right - 10, bottom).
     */
    private void appendBottomCorners() {
        computeCornerArcs();

        path.lineTo(bubbleRect.left + 2 * CALLOUT_HEIGHT, bubbleRect.bottom);
        // bottom-left corner
        path.arcTo(cornerBottomLeft, 90, 90);
        path.lineTo(bubbleRect.left, bubbleRect.top + 2 * CALLOUT_HEIGHT);

        // top-left corner
        path.arcTo(cornerTopLeft, 180, 90);
        path.lineTo(bubbleRect.right - 2 * CALLOUT_HEIGHT, bubbleRect.top);

        // top-right corner
        path.arcTo(cornerTopRight, 270, 90);
        path.lineTo(bubbleRect.right, bubbleRect.bottom - 2 * CALLOUT_HEIGHT);

        // bottom-right corner
        path.arcTo(cornerBottomRight, 0, 90);
    }

    /**
     * Same idea on the left edge: the base spans y - 20 to y and is clamped between top + padding
     * + 20 and bottom - padding.
     */
    private void buildLeftCallout() {
        float alignment = strokeWidth / 2.0f;

        float y = Math.max(Math.min((anchorPoint.y + this.offset.y + CALLOUT_HEIGHT), bubbleRect.bottom - padding), bubbleRect.top + padding + 2 * CALLOUT_HEIGHT);

        path.moveTo(bubbleRect.left, y);
        path.moveTo(anchorPoint.x + this.offset.x, anchorPoint.y + this.offset.y + alignment);

        path.lineTo(bubbleRect.left, y - 2 * CALLOUT_HEIGHT);
        appendLeftCorners();
        path.lineTo(bubbleRect.left, y);
        path.close();
    }

    /**
     * Starts on the left side, goes clockwise around the body and ends at (left, bottom - 10),
     * below the callout base.
     */
    private void appendLeftCorners() {
        computeCornerArcs();

        path.lineTo(bubbleRect.left, bubbleRect.top + 2 * CALLOUT_HEIGHT);
        // top-left corner
        path.arcTo(cornerTopLeft, 180, 90);
        path.lineTo(bubbleRect.right - 2 * CALLOUT_HEIGHT, bubbleRect.top);

        // top-right corner
        path.arcTo(cornerTopRight, 270, 90);
        path.lineTo(bubbleRect.right, bubbleRect.bottom - 2 * CALLOUT_HEIGHT);

        // bottom-right corner
        path.arcTo(cornerBottomRight, 0, 90);
        path.lineTo(bubbleRect.left + 2 * CALLOUT_HEIGHT, bubbleRect.bottom);

        // bottom-left corner
        path.arcTo(cornerBottomLeft, 90, 90);
    }

    /**
     * The base on the right edge spans y to y + 20; y is clamped between top + padding and bottom
     * - padding - 20, so a tip near the bottom still keeps its base inside the edge.
     */
    private void buildRightCallout() {
        float alignment = strokeWidth / 2.0f;

        float y = Math.min(Math.max((anchorPoint.y + this.offset.y - CALLOUT_HEIGHT), bubbleRect.top + padding), bubbleRect.bottom - padding - 2 * CALLOUT_HEIGHT);
        
        path.moveTo(anchorPoint.x + this.offset.x, anchorPoint.y + this.offset.y + alignment);
        path.lineTo(bubbleRect.right, y + 2 * CALLOUT_HEIGHT);

        appendRightCorners();
        path.lineTo(bubbleRect.right, y);
        path.close();
    }

    /**
     * Starts on the right side heading down and ends at (right, top + 10), above the callout base.
     */
    private void appendRightCorners() {
        computeCornerArcs();

        path.lineTo(bubbleRect.right, bubbleRect.bottom - 2 * CALLOUT_HEIGHT);
        // bottom-right corner
        path.arcTo(cornerBottomRight, 0, 90);
        path.lineTo(bubbleRect.left + 2 * CALLOUT_HEIGHT, bubbleRect.bottom);

        // bottom-left corner
        path.arcTo(cornerBottomLeft, 90, 90);
        path.lineTo(bubbleRect.left, bubbleRect.top + 2 * CALLOUT_HEIGHT);

        // top-left corner
        path.arcTo(cornerTopLeft, 180, 90);
        path.lineTo(bubbleRect.right - 2 * CALLOUT_HEIGHT, bubbleRect.top);

        // top-right corner
        path.arcTo(cornerTopRight, 270, 90);
    }

    /**
     * The base on the top edge spans x to x + 20, clamped between left + padding and right -
     * padding - 20.
     */
    private void buildTopCallout() {
        float alignment = strokeWidth / 2.0f;

        float x = Math.min(Math.max((anchorPoint.x + this.offset.x - CALLOUT_HEIGHT), bubbleRect.left + padding), bubbleRect.right - padding - 2 * CALLOUT_HEIGHT);

        path.moveTo(x, bubbleRect.top);
        path.moveTo(anchorPoint.x + this.offset.x, anchorPoint.y + this.offset.y + alignment);

        path.lineTo((int) (x + 2 * CALLOUT_HEIGHT), bubbleRect.top);
        appendTopCorners();
        path.lineTo(x, bubbleRect.top);
        path.close();
    }

    /**
     * Traces from the top edge rightward around the body, ending at (left + 10, top).
     */
    private void appendTopCorners() {
        computeCornerArcs();

        path.lineTo(bubbleRect.right - 2 * CALLOUT_HEIGHT, bubbleRect.top);

        // top-right corner
        path.arcTo(cornerTopRight, 270, 90);
        path.lineTo(bubbleRect.right, bubbleRect.bottom - 2 * CALLOUT_HEIGHT);

        // bottom-right corner
        path.arcTo(cornerBottomRight, 0, 90);
        path.lineTo(bubbleRect.left + 2 * CALLOUT_HEIGHT, bubbleRect.bottom);

        // bottom-left corner
        path.arcTo(cornerBottomLeft, 90, 90);
        path.lineTo(bubbleRect.left, bubbleRect.top + 2 * CALLOUT_HEIGHT);

        // top-left corner
        path.arcTo(cornerTopLeft, 180, 90);
    }

    /**
     * The frame height already includes the 15-pixel callout gap, so the bubble fills its top part
     * and the tip sits at the frame's bottom center.
     */
    private void drawCenteredBottomBubble() {
        float stroke = strokeWidth / 2.0f;
        // E.g. content 100, padding 10, stroke 2: the frame is 139 tall, the body bottom is top +
        // 122, and the tip is at top + 138.
        PointF anchor = new PointF(frame.left + frame.width() / 2.0f, frame.top + frame.height() - stroke);

        bubbleRect = new RectF(frame.left + (int) stroke, frame.top + (int) stroke,
                frame.left + contentWidth + (padding * 2) + strokeWidth, frame.top + contentHeight + (padding * 2) + strokeWidth);

        path.moveTo(anchor.x, anchor.y);
        path.lineTo(bubbleRect.left + bubbleRect.width() / 2.0f - CALLOUT_HEIGHT, bubbleRect.bottom);

        appendBottomCorners();

        path.lineTo(bubbleRect.left + bubbleRect.width() / 2.0f + CALLOUT_HEIGHT, bubbleRect.bottom);
        path.close();
    }

    /**
     * Runs for placement 2, which only reaches resetPath when layoutClamped issued a camera pan.
     */
    private void drawOffsetBottomBubble() {
        float x;
        float stroke = strokeWidth / 2.0f;
        PointF anchor = new PointF(frame.left + frame.width() / 2.0f, (int) (frame.top + frame.height() - stroke));

        bubbleRect = new RectF(frame.left + (int) stroke, frame.top + (int) stroke,
                frame.left + contentWidth + (padding * 2) + strokeWidth, frame.top + contentHeight + (padding * 2) + strokeWidth);

        // If the bubble fits the visible bounds, the callout is centered as in
        // drawCenteredBottomBubble; otherwise its base follows the anchor horizontally.
        if (contentWidth + (padding * 2) + strokeWidth * 2 <= visibleBounds.width() && contentHeight + (padding * 2) + strokeWidth * 2 <= visibleBounds.height()) {
            path.moveTo(anchor.x, anchor.y);
            path.lineTo((float) (bubbleRect.left + bubbleRect.width() / 2.0 - CALLOUT_HEIGHT), bubbleRect.bottom);
            appendBottomCorners();

            x = (float) (bubbleRect.left + bubbleRect.width() / 2.0 + CALLOUT_HEIGHT);
        } else {
            // Same clamp as buildBottomCallout; the contour starts 15 pixels below the body, under
            // the anchor.
            x = Math.max(Math.min((anchorPoint.x + this.offset.x + CALLOUT_HEIGHT), bubbleRect.right - padding), bubbleRect.left + padding + 2 * CALLOUT_HEIGHT);

            path.moveTo(x, anchorPoint.y + this.offset.y - stroke);
            path.moveTo(anchorPoint.x + this.offset.x, bubbleRect.top + bubbleRect.height() + 15);

            path.lineTo(x - 2 * CALLOUT_HEIGHT, bubbleRect.bottom);
            appendBottomCorners();
        }

        path.lineTo(x, bubbleRect.bottom);
        path.close();
    }

    /**
     * Returns the bubble's top-left within visibleBounds and sets the overflow flags; x is only
     * computed when the bubble is too wide and is otherwise 0.
     */
    private Point computeBubblePosition() {
        float yPos, xPos;

        // Too tall: the bubble is centered vertically and overflowY marks that the anchor may be
        // covered.
        if (contentHeight + (padding * 2) + strokeWidth * 2 > visibleBounds.height()) {
            yPos = visibleBounds.top + visibleBounds.height() / 2 - contentHeight / 2 - padding - strokeWidth;

            overflowY = true;
        } else if (visibleBounds.contains(anchorPoint.x, anchorPoint.y)) {

            // Anchor close to the top goes below it, otherwise above with a 15-pixel gap, e.g.
            // bounds 0 to 800, bubble 124, anchor y 500 gives y = 361, ending at 485.
            if (anchorPoint.y + offset.y <= visibleBounds.top + contentHeight + (padding * 2) + strokeWidth * 2 + 15) {
                yPos = Math.min(Math.max(anchorPoint.y + 15 + offset.y, visibleBounds.top), visibleBounds.bottom - contentHeight - (padding * 2) - strokeWidth * 2);

                overflowY = false;
            } else {
                yPos = Math.max(Math.min(anchorPoint.y - 15 + offset.y, visibleBounds.bottom), visibleBounds.top + contentHeight + (padding * 2) + strokeWidth * 2);

                yPos += (-contentHeight - (padding * 2) - strokeWidth * 2);

                overflowY = false;
            }
        } else {
            // With the anchor outside the bounds, its y is compared with the visible height to
            // decide between below and above.
            if (anchorPoint.y + offset.y <= visibleBounds.height()) {
                yPos = Math.min(Math.max(anchorPoint.y + 15 + offset.y, visibleBounds.top), visibleBounds.bottom - contentHeight - (padding * 2) - strokeWidth * 2);
            } else {
                yPos = Math.max(Math.min(anchorPoint.y - 15 + offset.y, visibleBounds.bottom), visibleBounds.top);

                yPos += (-contentView.getHeight() - (padding * 2) - strokeWidth * 2);
            }

            overflowY = false;
        }

        // Too wide: centered horizontally and overflowX is set; the fitting case leaves overflowX
        // unchanged.
        if (contentWidth + (padding * 2) + strokeWidth * 2 > visibleBounds.width()) {
            xPos = visibleBounds.left + visibleBounds.width() / 2 - contentWidth / 2 - padding - strokeWidth;

            overflowX = true;
        } else {
            xPos = 0;
        }

        return new Point((int)xPos,(int)yPos);
    }

    /**
     * Viewport version of computeBubblePosition that never reports overflow and also chooses x.
     */
    private Point computeBubblePositionInViewport() {
        float yPos, xPos;

        if (!viewportBounds.contains(anchorPoint.x, anchorPoint.y)) {
            if (anchorPoint.y + offset.y <= viewportBounds.height()) {
                yPos = Math.min(Math.max(anchorPoint.y + 15 + offset.y, viewportBounds.top), viewportBounds.bottom - contentHeight - (padding * 2) - strokeWidth * 2);
            } else {
                yPos = Math.min(anchorPoint.y - 15 + offset.y, viewportBounds.bottom);

                yPos = Math.max(yPos, viewportBounds.top);
                yPos += (-contentHeight - (padding * 2) - strokeWidth * 2);
            }
        } else {
            if (anchorPoint.y + offset.y <= viewportBounds.top + contentHeight + (padding * 2) + strokeWidth * 2 + 15) {
                yPos = Math.min(Math.max(anchorPoint.y + 15 + offset.y, viewportBounds.top), viewportBounds.bottom - contentHeight - (padding * 2) - strokeWidth * 2);
            } else {
                yPos = Math.min(anchorPoint.y - 15 + offset.y, viewportBounds.bottom);

                yPos = Math.max(yPos, viewportBounds.top + contentHeight + (padding * 2) + strokeWidth * 2);
                yPos += (-contentHeight - (padding * 2) - strokeWidth * 2);
            }
        }

        overflowY = false;

        // Anchor near the left edge: the bubble goes to its right or is centered on it but not
        // past the left edge; otherwise to its left or centered but not past the right edge.
        if (anchorPoint.x + offset.x < contentWidth / 2 + (padding * 2) + strokeWidth * 2 + 15) {
            // Displays more than 1.5 times wider than tall put the bubble beside the anchor, e.g.
            // 1920 > 1080 * 1.5 = 1620.
            if (mapController.getDisplaySize().width() > mapController.getDisplaySize().height() * 1.5) {
                xPos = Math.min(Math.max(anchorPoint.x + 15 + offset.x, viewportBounds.left), viewportBounds.right - contentWidth - (padding * 2) - strokeWidth * 2);
            } else {
                xPos = Math.max(viewportBounds.left, anchorPoint.x - contentWidth / 2 - padding - strokeWidth);
            }
        } else {
            if (mapController.getDisplaySize().width() > mapController.getDisplaySize().height() * 1.5) {
                xPos = Math.max(Math.min(anchorPoint.x - 15 + offset.x, viewportBounds.right), viewportBounds.left + contentWidth + (padding * 2) + strokeWidth * 2);
                xPos += (-contentWidth - (padding * 2) - strokeWidth * 2);
            } else {
                xPos = Math.min(viewportBounds.right - contentWidth - (padding * 2) - strokeWidth*2, anchorPoint.x - contentWidth / 2 - padding - strokeWidth);
            }
        }

        overflowX = false;

        return new Point((int)xPos,(int)yPos);
    }

    /**
     * Builds the outline for placement 3: it positions the body, then either adds a callout on the
     * side facing the anchor, pans the camera, draws a plain body, or hands over to
     * drawBubbleInViewport.
     */
    private void drawBubble() {
        float stroke = strokeWidth / 2.0f;
        Point origin = computeBubblePosition();

        bubbleRect = new RectF(frame.left + (int) stroke, frame.top + (int) stroke,
                frame.left + contentWidth + (padding * 2) + strokeWidth, frame.top + contentHeight + (padding * 2)+ strokeWidth);

        float offsetY = 0;
        // The body starts half a stroke inside the computed position.
        bubbleRect = new RectF((int) (origin.x + stroke), (int) (origin.y + stroke),
                (int) (origin.x + stroke) + contentWidth + (padding * 2) + strokeWidth, (int) (origin.y + stroke) + contentHeight + (padding * 2) + strokeWidth);

        // Without overflow, the sides are tried in the order bottom, left, right, top; the first
        // side the anchor lies beyond gets the callout.
        if ((anchorPoint.y + this.offset.y > bubbleRect.top + bubbleRect.height() + stroke) && !overflowY && !overflowX) {
            buildBottomCallout();
        } else if (anchorPoint.x + this.offset.x < bubbleRect.left && !overflowY && !overflowX) {
            buildLeftCallout();
        } else if (anchorPoint.x + this.offset.x > bubbleRect.left + stroke + bubbleRect.width() && !overflowY && !overflowX) {
            buildRightCallout();
        } else if (anchorPoint.y + this.offset.y < bubbleRect.top && !overflowY && !overflowX) {
            buildTopCallout();
        } else if (!bubbleRect.contains(anchorPoint.x, anchorPoint.y) && (overflowY || overflowX)) {
            drawBubbleWithCallout();
        } else if (bubbleRect.contains(anchorPoint.x, anchorPoint.y) && trackAnchor && (animationCount == 0) && state == 0) {
            offsetY += bubbleRect.height() + 15 - Math.abs(bubbleRect.top - anchorPoint.y - this.offset.y);

            if (animationCount == 0) {
                setVisibility(View.INVISIBLE);
                mapController.getCamera().pan(0, -(int) offsetY, Map.Animation.LINEAR);
                animationCount++;
            }
            float x = Math.max(Math.min(anchorPoint.x + this.offset.x + CALLOUT_HEIGHT, bubbleRect.right - padding), bubbleRect.left + padding + 2 * CALLOUT_HEIGHT);

            path.moveTo(x, anchorPoint.y + this.offset.y - stroke);
            path.moveTo(anchorPoint.x + this.offset.x, bubbleRect.top + bubbleRect.height() + 15);
            path.lineTo(x - 2 * CALLOUT_HEIGHT, bubbleRect.bottom);

            appendBottomCorners();

            path.lineTo(x, bubbleRect.bottom);
        } else {
            // An overflowing bubble over a visible anchor, or an empty viewport, gets a plain
            // rounded body with no callout.
            if (visibleBounds.contains(anchorPoint.x, anchorPoint.y) && (overflowY || overflowX) || GeoProjection.isEmptyRect(viewportBounds)) {
                path.moveTo(bubbleRect.left + 2 * CALLOUT_HEIGHT, bubbleRect.top);
                path.moveTo(bubbleRect.left, bubbleRect.bottom);
                appendLeftCorners();
            } else {
                drawBubbleInViewport();
                // drawBubbleInViewport replaces the body and closes its own contours, so the
                // trailing close is skipped.
                return;
            }
        }

        path.close();
    }

    /**
     * Same side order as drawBubble without the overflow test, falling back to a plain body when
     * the anchor is inside it.
     */
    private void drawBubbleWithCallout() {
        float stroke = strokeWidth / 2.0f;

        if ((anchorPoint.y + offset.y > bubbleRect.top + bubbleRect.height() + stroke)) {
            buildBottomCallout();
        } else if (anchorPoint.x + offset.x < bubbleRect.left) {
            buildLeftCallout();
        } else if (anchorPoint.x + offset.x > bubbleRect.left + stroke + bubbleRect.width()) {
            buildRightCallout();
        } else if (anchorPoint.y + offset.y < bubbleRect.top) {
            buildTopCallout();
        } else {
            path.moveTo(bubbleRect.left + 2 * CALLOUT_HEIGHT, bubbleRect.top);
            path.moveTo(bubbleRect.left, bubbleRect.bottom);
            appendLeftCorners();
            path.close();
        }
    }

    /**
     * Recomputes the body inside the viewport and adds a callout unless the anchor is too close to
     * the body.
     */
    private void drawBubbleInViewport() {
        float stroke = strokeWidth / 2.0f;

        Point position = computeBubblePositionInViewport();

        bubbleRect = new RectF(position.x + stroke, position.y + stroke,
                position.x + stroke + contentWidth + (padding * 2) + strokeWidth, position.y + stroke + contentHeight + (padding * 2)+ strokeWidth);

        // bubble area widened by 15 on every side
        RectF cursorRect = new RectF(bubbleRect.left - 15, bubbleRect.top - 15, bubbleRect.right + 15, bubbleRect.bottom + 15);

        // Within 15 pixels of the body a callout would be shorter than the gap, so a plain body is
        // drawn.
        if (cursorRect.contains(anchorPoint.x, anchorPoint.y)) {
            path.moveTo(bubbleRect.left + 2 * CALLOUT_HEIGHT, bubbleRect.top);
            path.moveTo(bubbleRect.left, bubbleRect.bottom);
            appendLeftCorners();
            path.close();
        } else if (anchorPoint.y + offset.y > bubbleRect.top + bubbleRect.height() + stroke) {
            buildBottomCallout();
        } else if (anchorPoint.x + this.offset.x < bubbleRect.left) {
            buildLeftCallout();
        } else if (anchorPoint.x + this.offset.x > bubbleRect.left + stroke + bubbleRect.width()) {
            buildRightCallout();
        } else {
            buildTopCallout();
        }
    }

    /**
     * Builds path from frame and placement, projecting the anchor again so the callout follows the
     * current camera.
     */
    private void resetPath() {
        // A new Path each time keeps old contours from piling up; on early return the outline is
        // empty.
        path = new Path();

        MapProjection projection = mapController.getEngine().getProjection();
        if (projection == null || !projection.isReady() || frame == null) {
            return;
        }

        // Projected here as well as in updateLayout because buildBackgroundShape can run after the
        // camera has moved.
        anchorPoint = projection.toScreenPoint(anchor);

        // The placement values 0 to 3 match the STATE_ constants, so 0 and 1 share the centered
        // drawing, 2 uses the offset one and 3 uses drawBubble.
        if (placement == STATE_REVALIDATING || placement == STATE_NOT_USED){
            drawCenteredBottomBubble();
        } else if (placement == STATE_REVALIDATED) {
            drawOffsetBottomBubble();
        } else if (placement == STATE_MAP_MOVED) {
            drawBubble();
        }
    }

    /**
     * Update layout of the InfoBubble and its associated content.
     */
    public void updateLayout() {
        // Nothing happens until the projection is ready, so the bubble stays unplaced before the
        // map can project points.
        MapProjection projection = mapController.getEngine().getProjection();
        if (projection == null || !projection.isReady()) {
            return;
        }
        // The content view must already be measured; before that both sizes are 0 and the bubble
        // is just padding and stroke.
        contentWidth = contentView.getWidth();
        contentHeight = contentView.getHeight();
        // The height includes a 15-pixel gap below the body for the callout; the width does not.
        float heightOffset = contentHeight + padding * 2 + 15;
        float rectHeight = heightOffset + strokeWidth * 2;
        float rectWidth = contentWidth + (padding * 2) + strokeWidth * 2;

        anchorPoint = projection.toScreenPoint(anchor);
        if (anchorPoint == null) {
            return;
        }

        choosePlacement(rectWidth, rectHeight);
        buildBackgroundShape();

        // No outline was built, for example when resetPath returned early, so there is nothing to
        // lay out.
        if (bubbleRect == null) {
            return;
        }

        // The content sits inside stroke and padding, e.g. body left 100, stroke 2, padding 10
        // gives content left 112.
        float x = bubbleRect.left + strokeWidth + padding;
        float y = bubbleRect.top + strokeWidth + padding;
        float width = x + contentWidth;
        float height = y + contentHeight;

        contentBounds = new RectF(x, y, width, height);

        // This view takes the body's bounds and the content is laid out inside; bringToFront
        // orders the content ahead of its siblings in its parent.
        layout((int) bubbleRect.left, (int) bubbleRect.top, (int) bubbleRect.right, (int) bubbleRect.bottom);
        contentView.layout((int) contentBounds.left, (int) contentBounds.top, (int) contentBounds.right, (int) contentBounds.bottom);
        contentView.bringToFront();
    }

    @Override
    public void onMapAttached(MapController controller) {

    }

    @Override
    public void onMapMoved(MapController controller, Map.Animation animation, boolean animated) {
        // Hidden covers both a map that is not shown and a pan started by layout, so moves caused
        // by that pan do not re-lay out the bubble.
        if (getVisibility() == View.INVISIBLE) {
            return;
        }

        // The first move after STATE_REVALIDATED moves the state to STATE_MAP_MOVED, which
        // disables the clamped placement.
        if (state == STATE_REVALIDATED) {
            state++;
        }

        updateLayout();
    }

    @Override
    public void onMapObjectAdded(MapController controller, MapObject object) {

    }

    @Override
    public void onMapObjectRemoved(MapController controller, MapObject object) {

    }

    /**
     * Hides both the bubble and its content while the map is hidden.
     */
    @Override
    public void onMapHidden(MapController controller, boolean byRotation) {
        setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.INVISIBLE);
    }

    /**
     * Each show advances the state by one with no upper limit, then re-lays out with the anchor's
     * current projection.
     */
    @Override
    public void onMapShown(MapController controller) {
        setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);

        state++;
        updateLayout();
    }

    /**
     * Only single-pointer events are tested, and their coordinates are cut to whole pixels before
     * being checked against bubbleRect in screen space.
     */
    @SuppressLint("NewApi")
    public boolean hitTest(MotionEvent event) {
        // Only a single-touch event can hit the bubble.
        if (bubbleRect == null || (event.getPointerCount() != 1)) {
            return false;
        }

        return bubbleRect.contains((int) event.getX(), (int) event.getY());
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onMapEvent(MapController controller, MapEvent event) {

    }

    /**
     * With no usable content bounds this pass only runs updateLayout and draws nothing; later
     * passes reapply the stored layout and draw the background shape.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.restore();

        if (contentBounds == null || !(contentBounds.right > contentBounds.left)) {
            updateLayout();
        } else {
            layout((int) bubbleRect.left, (int) bubbleRect.top, (int) bubbleRect.right, (int) bubbleRect.bottom);
            contentView.layout((int) contentBounds.left, (int) contentBounds.top, (int) contentBounds.right, (int) contentBounds.bottom);
            contentView.bringToFront();

            // The background is drawn only when useShape is set, matching buildBackgroundShape,
            // which only assigns a shape in that case.
            if (useShape) {
                background.draw(canvas);
            }
        }
    }
}
