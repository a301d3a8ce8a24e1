/*
 * Renders a tiled map frame with OpenGL ES 2.0. Each renderFrame call first deletes GL textures
 * and buffers queued by other calls, then clears the screen, lays out and draws the current tile
 * list, and finally draws the visible map objects from the MapObjectSource. Tiles arrive through
 * setTiles and are copied and re-sorted by zoom distance only when that call flagged a change. The
 * nested Projection converts between geographic coordinates and screen pixels using the state
 * passed to updateViewport. The texture and color shader programs are built lazily on first
 * request and torn down by releaseGlObjects, so later requests rebuild them; setViewSize supplies
 * the orthographic matrix and the view size that every draw uses.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.here.android.mpa.common.GeoBoundingBox;
import com.here.android.mpa.common.GeoCoordinate;
import com.here.android.mpa.mapping.MapObject;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GeoMath extends MapLayer2 {
    /**
     * Cap on how many texture ids can wait in deleteBuffer between frames; the constructor also
     * uses it to size that buffer.
     */
    private int maxTextures;
    private boolean destroyed;
    private int alphaLoc;
    private int colorProgram;
    private boolean zoomChanged;
    private double zoomLevel;
    private int viewWidth;
    private Projection viewport;
    private int mvpLoc;
    private int samplerLoc;
    /**
     * Set by setTiles and cleared by renderFrame once it has copied pendingTiles into sortedTiles.
     */
    private boolean tilesDirty;
    private Context context;
    /**
     * Holds texture ids queued by recycleTile until the next renderFrame deletes them; its monitor
     * also guards pendingDeleteCount.
     */
    private IntBuffer deleteBuffer;
    private boolean started;
    /**
     * Render-side copy of pendingTiles, ordered by ZoomDistanceComparator so that tiles nearest
     * the current zoom are drawn last.
     */
    private final ArrayList<ImageRequest> sortedTiles;
    private int pendingDeleteCount;
    private static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * Cleared on pause and set on resume by stateListener; while it is false, only map objects
     * whose helper reports enabled are drawn.
     */
    private boolean drawAllowed;
    
    private GlRendererListener listener;
    /**
     * Items from queueRelease whose GL objects are deleted later by processPendingReleases;
     * guarded by its own monitor.
     */
    private LinkedList<MapItem> pendingReleases;
    /**
     * Guards the lazy build and the teardown of both shader program handles.
     */
    private Object programLock;
    private int textureProgram;
    private ArrayList<ImageRequest> pendingTiles;
    /**
     * Texture ids deleted in bulk by releaseGlObjects; recycleTile removes an id from here when it
     * queues that id, so the id is not deleted twice.
     */
    private ArrayList<Integer> textureIds;
    private static int[] tmpInts = new int[1];
    private int viewHeight;
    MapListener.SceneListener stateListener;
    private int texPositionLoc;
    private int texCoordLoc;
    /**
     * Clear color channels in the range 0–255, set by setClearColor and divided by 255 in
     * renderFrame.
     */
    private int clearRed;
    private int clearBlue;
    private int clearGreen;
    private int clearAlpha;
    private MapObjectSource mapObjectManager;
    /**
     * Orthographic projection built by setViewSize and passed to every tile and map object draw.
     */
    private final float[] mvpMatrix;
    int colorPositionLoc;
    int colorLoc;
    int colorMvpLoc;
    
    public GeoMath(Context context, GlRendererListener mapAccessor) {
        started = false;
        drawAllowed = true;
        mvpMatrix = new float[16];
        listener = null;
        mapObjectManager = null;
        pendingDeleteCount = 0;
        maxTextures = 200;
        clearAlpha = clearBlue = clearGreen = clearRed = 0;
        tilesDirty = false;
        destroyed = false;
        pendingReleases = new LinkedList<>();
        stateListener = new MapListener.SceneListener() {
            @Override
            public void onPause(MapController controller) {
                drawAllowed = false;
            }

            @Override
            public void onResume(MapController controller) {
                drawAllowed = true;
            }
        };
        textureProgram = 0;
        colorProgram = 0;
        programLock = new Object();
        texPositionLoc = 0;
        texCoordLoc = 0;
        alphaLoc = 0;
        mvpLoc = 0;
        samplerLoc = 0;
        colorPositionLoc = 0;
        colorLoc = 0;
        colorMvpLoc = 0;
        sortedTiles = new ArrayList<>();
        textureIds = new ArrayList<>(40);
        final ByteBuffer byteBuffer;
        viewport = new Projection();
        maxTextures = 200;
        // The decode options are static, so this setting is shared by all instances.
        GeoMath.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        this.context = context;
        // 4 bytes per int gives room for maxTextures ids (800 bytes for 200); native byte order is
        // needed because GL reads the raw memory.
        byteBuffer = ByteBuffer.allocateDirect(4 * maxTextures);
        byteBuffer.order(ByteOrder.nativeOrder());
        this.deleteBuffer = byteBuffer.asIntBuffer();
        this.listener = mapAccessor;
    }
    
    @Override
    public void onInit() {
        //do nothing
    }
    
    /**
     * Creates a shader of the given type, attaches the source, compiles it and returns the handle;
     * the callers attach it to a program and link.
     */
    public static int compileShader(final int shaderType, final String shaderSource) {
        final int glCreateShader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(glCreateShader, shaderSource);
        GLES20.glCompileShader(glCreateShader);
        return glCreateShader;
    }
    
    /**
     * Splits a packed ARGB int into 0–255 channels; e.g. 0xFF336699 gives red 51, green 102, blue
     * 153 and alpha 255.
     */
    public void setClearColor(final int color) {
        this.clearRed = Color.red(color);
        this.clearGreen = Color.green(color);
        this.clearBlue = Color.blue(color);
        this.clearAlpha = Color.alpha(color);
    }
    
    /**
     * Sets the GL viewport and an orthographic matrix with its origin at the bottom-left, x
     * running 0..width and y running 0..height, so draws can pass pixel coordinates; e.g. with
     * width 1080, x=540 maps to clip x 0.
     */
    public void setViewSize(final int viewWidth, final int viewHeight) {
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        Matrix.orthoM(this.mvpMatrix, 0, 0.0f, (float)viewWidth, 0.0f, (float)viewHeight, 0.0f, 1.0f);
    }
    
    /**
     * Draws one indexed textured quad with the texture program. It binds the texture to unit 0,
     * points the position and texture-coordinate attributes at their VBOs, sets the sampler,
     * matrix and alpha uniforms, then draws through the index VBO. getTextureProgram must have run
     * first so that the attribute and uniform locations are filled in. Attribute arrays are
     * disabled and buffer bindings reset afterwards, so later draws do not inherit them.
     */
    public void drawTexturedQuad(final int program, final int textureId, final float[] matrix, final FloatBuffer vertices, final FloatBuffer texCoords, final CharBuffer indices, final int vertexVbo, final int texCoordVbo, final int indexVbo, final float alpha) {
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, textureId);
        GLES20.glUseProgram(program);
        GLES20.glBindBuffer(34962, vertexVbo);
        GLES20.glVertexAttribPointer(texPositionLoc, 2, 5126, false, vertices.capacity(), 0);
        GLES20.glEnableVertexAttribArray(texPositionLoc);
        // The attribute keeps the buffer that was bound when its pointer was set, so the array
        // buffer can be unbound straight away.
        GLES20.glBindBuffer(34962, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordVbo);
        
        GLES20.glVertexAttribPointer(texCoordLoc, 2, 5126, false, 0, 0);
        GLES20.glEnableVertexAttribArray(texCoordLoc);
        GLES20.glBindBuffer(34962, 0);

        // The sampler reads texture unit 0, matching the unit activated above.
        GLES20.glUniform1i(samplerLoc, 0);
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, matrix, 0);
        GLES20.glUniform1f(alphaLoc, alpha);

        
        GLES20.glBindBuffer(34963, indexVbo);
        // The index count comes from the CharBuffer's capacity, so the six-entry quad buffer draws
        // two triangles.
        GLES20.glDrawElements(4, indices.capacity(), 5123, 0);

        
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);

        GLES20.glDisableVertexAttribArray(texCoordLoc);

        GLES20.glDisableVertexAttribArray(texPositionLoc);
    }
    
    /**
     * Queues the tile's texture for deletion in the next renderFrame instead of deleting it here,
     * then marks the tile as having no texture. Once maxTextures ids are already queued, the id is
     * left out with an error log, but the tile is still reset to -1. A tile already at -1 is
     * ignored, so recycling it twice queues nothing more.
     */
    protected void recycleTile(final ImageRequest imageRequest) {
        
        synchronized (this.deleteBuffer) {
            if (imageRequest.getTextureId() != -1) {
                if (this.pendingDeleteCount < this.maxTextures) {
                    ++this.pendingDeleteCount;
                    this.textureIds.remove(Integer.valueOf(imageRequest.getTextureId()));
                    this.deleteBuffer.put(imageRequest.getTextureId());
                }
                else {
                    Log.e("GLBitMapTileRenderer", "too many textures to delete");
                }
                imageRequest.setTextureId(-1);
            }
        }
    }
    
    /**
     * Replaces the source of overlay objects and requests a render so the new objects are drawn.
     */
    public void setMapObjectManager(final MapObjectSource mapObjectSource) {
        this.mapObjectManager = mapObjectSource;
        this.listener.requestRender();
    }
    
    /**
     * Forwards the engine state to Projection.update; n becomes the projection's worldSize, the
     * pixel span that scales normalized coordinates.
     */
    public void updateViewport(final MapEngine2.MapEngineState state, final int n, final GeoCoordinate geoCoordinate, final GeoCoordinate geoCoordinate2, final GeoBoundingBox geoBoundingBox) {
        this.viewport.update(state, n, geoCoordinate, geoCoordinate2, geoBoundingBox);
    }
    
    /**
     * Stores the list by reference and flags it; renderFrame later copies it while synchronized on
     * this same list object.
     */
    public void setTiles(final ArrayList<ImageRequest> arrayList) {
        this.pendingTiles = arrayList;
        this.tilesDirty = true;
    }
    
    /**
     * Null or empty lists are ignored; the items are only queued here, and their GL objects are
     * deleted by processPendingReleases inside renderFrame.
     */
    public void queueRelease(final List<MapItem> list) {
        if (list != null && !list.isEmpty()) {
            synchronized (this.pendingReleases) {
                this.pendingReleases.addAll(list);
            }
        }
    }
    
    /**
     * Frees the tracked textures and both programs, then notifies the listener through
     * onSuspended.
     */
    @Override
    public void onDestroyGl() {
        releaseGlObjects();
        this.listener.onSuspended();
    }

    
    /**
     * Clears to grey through clearScreen, which itself calls onCleared, then calls the listener's
     * onResumed.
     */
    @Override
    public void onSuspend() {
        clearScreen();
        this.listener.onResumed();
    }
    
    /**
     * Produces one frame and always returns 0. Queued deletions run before any drawing, and the
     * tile copy and sort happen only when setTiles flagged a change. If any visible tile still has
     * a pending texture or fails to draw, another render is requested, so frames repeat until the
     * tiles are complete.
     */
    public int renderFrame() {
        int glGetError;
        // Drains and logs every GL error left from earlier calls so that errors raised in this
        // frame start from a clear state.
        do {
            glGetError = GLES20.glGetError();
            if (glGetError == 0) {
                break;
            }
            Log.wtf("GL ERROR", "Encountered: " + glGetError);
        } while (true);
        final MapEngine2.MapEngineState mapState = this.viewport.getMapState();
        if (mapState != null) {
            final double zoom = mapState.getZoom();
            // zoomChanged is true only in the first frame after the zoom value changes;
            // hasZoomChanged exposes it.
            if (this.zoomLevel != zoom) {
                this.zoomChanged = true;
                this.zoomLevel = zoom;
            }
            else {
                this.zoomChanged = false;
            }
        }
        this.listener.setBusy(false);

        // Deletes every texture id recycleTile queued, then rewinds the buffer so the next put
        // starts at index 0. E.g. with three ids queued, the position stands at 3; it is rewound
        // to 0, three ids are deleted and the count returns to 0.
        synchronized (this.deleteBuffer) {
            if (this.pendingDeleteCount > 0) {
                this.deleteBuffer.position(0);
                GLES20.glDeleteTextures(this.pendingDeleteCount, this.deleteBuffer);
                this.deleteBuffer.position(0);
                this.pendingDeleteCount=0;
            }
        }
        this.processPendingReleases();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT| GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glFlush();
        
        GLES20.glClearColor(this.clearRed / 255.0f, this.clearGreen / 255.0f, this.clearBlue / 255.0f, this.clearAlpha / 255.0f);

        // Without a map state no tile or object can be projected, so the frame ends right after
        // the clear.
        if (viewport.getMapState() == null) {
            return 0;
        }
        // The copy is taken under the list's own lock, and the sort then runs on the copy outside
        // that lock.
        if (this.tilesDirty) {
            synchronized (this.pendingTiles) {
                this.sortedTiles.clear();
                this.sortedTiles.ensureCapacity(this.pendingTiles.size());
                this.sortedTiles.addAll(this.pendingTiles);
            }
            this.tilesDirty = false;
            Collections.sort(this.sortedTiles, new ZoomDistanceComparator(this.viewport.getZoomLevel()));
        }
        final int size = this.sortedTiles.size();
        // true when the tile list spans more than one zoom level
        final boolean mixedZoom;
        if (size > 0) {
            // Only the first and last entries are compared; under the distance ordering these hold
            // the farthest and the nearest zoom levels.
            mixedZoom = this.sortedTiles.get(0).getZoomLevel() != this.sortedTiles.get(size - 1).getZoomLevel();
        }
        else {
            mixedZoom = false;
        }
        boolean texturePending = false;
        boolean incomplete = false;
        // layoutTile runs for every tile, visible or not, refreshing its pixel position and size
        // from the current projection.
        for (int i = 0; i < size; ++i) {
            final ImageRequest imageRequest = this.sortedTiles.get(i);
            this.viewport.layoutTile(imageRequest);
            if (imageRequest.isVisible()) {
                // Records whether any visible tile is still waiting for a texture; the check stops
                // after the first such tile.
                if (!texturePending && imageRequest.getPendingTextureId() != -1) {
                    texturePending = true;
                }
                // A draw that returns false marks the frame incomplete, which requests another
                // render below.
                final boolean drawn = imageRequest.draw(this, this.mvpMatrix, this.viewHeight, mixedZoom);
                incomplete = incomplete || !drawn;
            }
        }
        // The screen size is pushed to the projection here, so the map-object projections below
        // use the current view.
        this.viewport.setScreenHeight(this.viewHeight);
        this.viewport.setScreenWidth(this.viewWidth);
        // The object list is walked while holding the source's monitor, which holds off other code
        // that locks the same source.
        synchronized (this.mapObjectManager) {
            this.mapObjectManager.setZoomLevel(this.viewport.getZoomLevel());
            final List<MapObject> mapObjects = this.mapObjectManager.getMapObjects();
            int index = 0;

            while (index < mapObjects.size()) {
                MapObjectHelper helper= MapObjectHelper.forObject(mapObjects.get(index));

                // While paused (drawAllowed false), only objects whose helper reports enabled are
                // drawn; visibility is checked in both cases.
                if (drawAllowed || helper.isEnabled()) {
                    if (helper.isVisible()) {
                        // Objects that have bounds are placed at the screen position of the
                        // bounds' center; objects without bounds keep their previous position.
                        if (helper.getBounds() != null)
                            helper.setPosition(viewport.geoToScreen(helper.getBounds().getCenter(), viewWidth, viewHeight));
                        helper.setContext(context);
                        helper.onUpdate(viewWidth, viewHeight, viewport);
                        helper.draw(this, mvpMatrix, viewWidth, viewHeight);
                        helper.onResize(viewWidth, viewHeight);
                    }
                }
                ++index;
                
            }
        }
        // Either flag means part of the frame is not final yet, so a new frame is requested.
        if (texturePending || incomplete) {
            listener.requestRender();
        }
        
        return 0;

    }
    
    /**
     * Disables two GL capabilities, clears to opaque mid grey (0.5 per channel), then notifies the
     * listener through onCleared.
     */
    public void clearScreen() {
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        GLES20.glDisable(2929);
        GLES20.glDisable(3024);
        GLES20.glClear(16640);
        this.listener.onCleared();
    }
    
    /**
     * Deletes every id in textureIds in one call and deletes both shader programs. The program
     * handles are reset to 0 so getTextureProgram and getColorProgram rebuild them on next use.
     */
    public void releaseGlObjects() {
        if (this.textureIds != null && !this.textureIds.isEmpty()) {
            final int size = this.textureIds.size();
            // glDeleteTextures takes an int array, so the boxed list is unboxed into one first;
            // the list is cleared before the delete call.
            final int[] dest = new int[size];
            for (int i = 0; i < size; ++i) {
                dest[i] = this.textureIds.get(i).intValue();
            }
            this.textureIds.clear();
            GLES20.glDeleteTextures(size, dest, 0);
        }
        synchronized (this.programLock) {
            if (this.textureProgram != 0) {
                GLES20.glDeleteProgram(this.textureProgram);
                this.textureProgram = 0;
            }
            if (this.colorProgram != 0) {
                GLES20.glDeleteProgram(this.colorProgram);
                this.colorProgram = 0;
            }
        }
    }
    
    public void requestRedraw() {
        this.listener.requestRender();
    }
    
    /**
     * True when the last renderFrame saw a zoom different from the one before it.
     */
    boolean hasZoomChanged() {
        return this.zoomChanged;
    }
    
    /**
     * True only when at least one sorted tile matches the projection's integer zoom and every such
     * tile is loaded; an empty list, or no tile at that zoom, gives false. E.g. at zoom 12 with
     * tiles at 11 and 12, a loaded zoom-12 tile returns true even if the zoom-11 tile is not
     * loaded.
     */
    boolean isCurrentZoomReady() {
        final int zoomLevel = this.viewport.getZoomLevel();
        boolean found = false;
        for (int i = 0; i < this.sortedTiles.size(); ++i) {
            final ImageRequest tile = this.sortedTiles.get(i);
            if (tile.getZoomLevel() == zoomLevel) {
                if (!tile.isLoaded()) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }
    
    /**
     * Drains the release queue and deletes each item's GL object by its type: TEXTURE ids as
     * textures, VBO ids as buffers; other types are dropped. It runs inside renderFrame, alongside
     * that frame's other GL calls.
     */
    void processPendingReleases() {
        
        synchronized (this.pendingReleases) {
            while (true) {
                final MapItem mapItem = this.pendingReleases.poll();
                if (mapItem == null) {
                    break;
                }
                final int[] dest = { mapItem.getId() };
                switch (mapItem.getType()) {
                    case TEXTURE: GLES20.glDeleteTextures(1, dest, 0); break;
                    case VBO: GLES20.glDeleteBuffers(1, dest, 0); break;
                    default: break;
                }
            }
        }
    }
    
    /**
     * Builds the textured program on first call: compiles both shaders, links them, logs any GL
     * errors, then caches the attribute and uniform locations. The zero check is repeated inside
     * programLock so two callers racing on first use build the program only once. A zero handle
     * means not built, which is also the state releaseGlObjects leaves. The fragment shader scales
     * alpha by the uniform and premultiplies rgb by the result.
     */
    public int getTextureProgram() {
        if (this.textureProgram == 0) {
            synchronized (this.programLock) {
                if (this.textureProgram == 0) {
                    final int compileShader = compileShader(35633, "uniform mat4 uMVPMatrix;attribute vec4 vPosition;attribute vec2 a_texCoord;varying vec2 v_texCoord;void main() {  gl_Position = uMVPMatrix * vPosition;  v_texCoord = a_texCoord;}");
                    final int compileShader2 = compileShader(35632, "precision mediump float;varying vec2 v_texCoord;uniform sampler2D s_texture;uniform float alpha;void main() {  gl_FragColor = texture2D( s_texture, v_texCoord );  gl_FragColor.a *= alpha;  gl_FragColor.rgb *= gl_FragColor.a;}");
                    this.textureProgram = GLES20.glCreateProgram();
                    GLES20.glAttachShader(this.textureProgram, compileShader);
                    GLES20.glAttachShader(this.textureProgram, compileShader2);
                    GLES20.glLinkProgram(this.textureProgram);
                    int glGetError;
                    do {
                        glGetError = GLES20.glGetError();
                        if (glGetError == 0) {
                            break;
                        }
                        Log.wtf("GL ERROR", "Encountered: " + glGetError);
                    } while (true);
                    this.bindTextureLocations();
                }
            }
        }
        return this.textureProgram;
    }

    /**
     * Same lazy build as getTextureProgram, for the solid-color program. Its fragment shader
     * outputs vColor with rgb premultiplied by alpha, and bindColorLocations fills
     * colorPositionLoc, colorLoc and colorMvpLoc.
     */
    public int getColorProgram() {
        if (this.colorProgram == 0) {
            synchronized (this.programLock) {
                if (this.colorProgram == 0) {
                    final int compileShader = compileShader(35633, "uniform mat4 uMVPMatrix;attribute vec4 vPosition;void main() {  gl_Position = uMVPMatrix * vPosition;}");
                    final int compileShader2 = compileShader(35632, "precision mediump float;uniform vec4 vColor;void main() {  gl_FragColor = vColor;  gl_FragColor.rgb *= gl_FragColor.a;}");
                    this.colorProgram = GLES20.glCreateProgram();
                    GLES20.glAttachShader(this.colorProgram, compileShader);
                    GLES20.glAttachShader(this.colorProgram, compileShader2);
                    GLES20.glLinkProgram(this.colorProgram);
                    int glGetError;
                    do {
                        glGetError = GLES20.glGetError();
                        if (glGetError == 0) {
                            break;
                        }
                        Log.wtf("GL ERROR", "Encountered: " + glGetError);
                    } while (true);
                    this.bindColorLocations();
                }
            }
        }
        return this.colorProgram;
    }
    
    /**
     * Looks up locations by the names used in the texture shader sources, for drawTexturedQuad to
     * use; it leaves the texture program in use.
     */
    void bindTextureLocations() {
        GLES20.glUseProgram(this.textureProgram);
        this.texPositionLoc = GLES20.glGetAttribLocation(this.textureProgram, "vPosition");
        this.texCoordLoc = GLES20.glGetAttribLocation(this.textureProgram, "a_texCoord");
        this.alphaLoc = GLES20.glGetUniformLocation(this.textureProgram, "alpha");
        this.mvpLoc = GLES20.glGetUniformLocation(this.textureProgram, "uMVPMatrix");
        this.samplerLoc = GLES20.glGetUniformLocation(this.textureProgram, "s_texture");
    }
    
    /**
     * Looks up the color shader's locations by the names in its source and leaves that program in
     * use.
     */
    void bindColorLocations() {
        GLES20.glUseProgram(this.colorProgram);
        this.colorPositionLoc = GLES20.glGetAttribLocation(this.colorProgram, "vPosition");
        this.colorLoc = GLES20.glGetUniformLocation(this.colorProgram, "vColor");
        this.colorMvpLoc = GLES20.glGetUniformLocation(this.colorProgram, "uMVPMatrix");
    }
    
    /**
     * Wraps renderFrame: calls onReleased first, then reports the frame's wall-clock duration in
     * milliseconds through onFrameTimed.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        this.listener.onReleased();
        final long currentTimeMillis = System.currentTimeMillis();
        this.renderFrame();
        this.listener.onFrameTimed(false, System.currentTimeMillis() - currentTimeMillis);
    }
    
    /**
     * Resizes the viewport and projection matrix before telling the listener the new size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, final int height) {
        setViewSize(width, height);
        listener.onSurfaceSize(width, height);

    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig eglConfig) {
        //do nothing
    }
    
    
    /**
     * Callbacks GeoMath makes to its host: requestRender asks for another frame, and the others
     * report lifecycle events, surface size and frame timing. setBusy has an empty default.
     */
    interface GlRendererListener {
        void requestRender();

        void onSurfaceSize(int width, int height);

        default void setBusy(boolean busy) { }

        void onVisibilityChanged(boolean visible);

        void onFrameTimed(boolean busy, long duration);

        void onReleased();

        void onSuspended();

        void onResumed();

        void onCleared();

    }
    /**
     * Orders tiles by how far their zoom level is from targetZoom, farthest first, so tiles at the
     * target zoom are drawn last. Different zooms at equal distance compare equal. E.g. with
     * target 12, zooms 10 and 12 give distances 2 and 0, so comparing the zoom-10 tile with the
     * zoom-12 tile returns -1 and the zoom-10 tile sorts first.
     */
    private static class ZoomDistanceComparator implements Serializable, Comparator
    {
        int targetZoom;
        
        public ZoomDistanceComparator(final int targetZoom) {
            this.targetZoom = targetZoom;
        }
        
        public int compareTiles(final ImageRequest imageRequest, final ImageRequest imageRequest2) {
            // Null tiles are logged and sorted before non-null ones; two nulls compare equal.
            if (imageRequest == null || imageRequest2 == null) {
                Log.e("GLBitMapTileRenderer", "o1|o2=" + imageRequest + "|" + imageRequest2);
                if (imageRequest == null && imageRequest2 != null) {
                    return -1;
                }
                if (imageRequest != null && imageRequest2 == null) {
                    return 1;
                }
                return 0;
            }
            else {
                final int zoom = imageRequest.getZoomLevel();
                final int zoom2 = imageRequest2.getZoomLevel();
                if (zoom != zoom2) {
                    final int abs = Math.abs(zoom - this.targetZoom);
                    final int abs2 = Math.abs(zoom2 - this.targetZoom);
                    if (abs != abs2) {
                        if (abs < abs2) {
                            return 1;
                        }
                        return -1;
                    }
                }
                return 0;
            }
        }
        
        @Override
        public int compare(final Object o, final Object o2) {
            return this.compareTiles((ImageRequest)o, (ImageRequest)o2);
        }
    }
    
    /**
     * Holds the map state and scale from the latest update and converts geographic coordinates to
     * screen pixels and back. A point's normalized x/y from GeoProjection, minus the map center's,
     * is multiplied by worldSize and offset by half the screen size. mapState is null until update
     * runs, and the conversions dereference it.
     */
    public static class Projection
    {
        private MapEngine2.MapEngineState mapState;
        private int screenWidth;
        private int screenHeight;
        private GeoBoundingBox visibleBounds;
        private double originX;
        private double originY;
        private GeoBoundingBox boundingBox;
        /**
         * 2^0 through 2^30, indexed by the tile's zoom level in layoutTile.
         */
        private final int[] powersOfTwo;
        private float zoomScale;
        private int worldSize;
        private int updateCount;
        private int zoomFactor;
        private Point centerPoint;
        
        public Projection() {
            this.powersOfTwo = new int[] { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912, 1073741824 };
            this.zoomScale = 0.0f;
            // Default world size until update supplies one.
            this.worldSize = 131072;
            this.updateCount = 0;
            this.zoomFactor = -1;
            this.zoomScale = 0.0f;
            this.centerPoint = new Point(0, 0);
        }
        
        public int getScreenHeight() {
            return this.screenHeight;
        }
        
        /**
         * Uses the screen size stored by setScreenWidth/Height. E.g. a point 0.001 normalized x
         * units beyond the center, with worldSize 131072, lands about 131 px from the screen's
         * middle.
         */
        public PointF geoToScreenF(final GeoCoordinate geoCoordinate) {
            return new PointF((float)(this.worldSize * ( GeoProjection.toNormX(geoCoordinate) - GeoProjection.toNormX(this.mapState.getCenter3())) + this.screenWidth / 2.0), (float)(this.worldSize * (GeoProjection.toNormY(geoCoordinate) - GeoProjection.toNormY(this.mapState.getCenter3())) + this.screenHeight / 2.0));
        }
        
        /**
         * Same mapping as geoToScreenF, but with the caller's width and height instead of the
         * stored screen size.
         */
        public PointF geoToScreen(final GeoCoordinate geoCoordinate, final int width, final int height) {
            final double worldSize = this.worldSize;
            final double normX = GeoProjection.toNormX(geoCoordinate);
            final double normX2 = GeoProjection.toNormX(this.mapState.getCenter3());
            final double screenWidth = width;
            Double.isNaN(screenWidth);
            Double.isNaN(worldSize);
            final double normY = GeoProjection.toNormY(geoCoordinate);
            final double normY2 = GeoProjection.toNormY(this.mapState.getCenter3());
            final double worldSize2 = this.worldSize;
            final double screenHeight = height;
            Double.isNaN(screenHeight);
            Double.isNaN(worldSize2);
            return new PointF((float)(worldSize * (normX - normX2) + screenWidth / 2.0), (float)(worldSize2 * (normY - normY2) + screenHeight / 2.0));
        }
        
        /**
         * Inverse of geoToScreenF: the pixel offset from the screen center is divided by
         * worldSize, added to the center's normalized coordinates and converted back to latitude
         * and longitude. A point at the exact screen middle returns the map center, up to
         * rounding.
         */
        public GeoCoordinate screenToGeo(final PointF pointF) {
            final double normX = GeoProjection.toNormX(this.mapState.getCenter3());
            final double x = pointF.x;
            final double screenWidth = this.screenWidth;
            Double.isNaN(screenWidth);
            Double.isNaN(x);
            final double worldSize = this.worldSize;
            Double.isNaN(worldSize);
            final double normY = GeoProjection.toNormY(this.mapState.getCenter3());
            final double y = pointF.y;
            final double screenHeight = this.screenHeight;
            Double.isNaN(screenHeight);
            Double.isNaN(y);
            final double worldSize2 = this.worldSize;
            Double.isNaN(worldSize2);
            return new GeoCoordinate(GeoProjection.normYToLat(normY + (y - screenHeight / 2.0) / worldSize2), GeoProjection.normXToLon(normX + (x - screenWidth / 2.0) / worldSize));
        }
        
        /**
         * Replaces the state as a whole. originX/originY become the normalized position of the
         * first coordinate, which layoutTile subtracts from each tile's corner, and the two
         * coordinates form boundingBox. zoomFactor is 2 raised to the zoom, truncated: zoom 3.5
         * gives 11.
         */
        public void update(final MapEngine2.MapEngineState mapState, final int worldSize, final GeoCoordinate geoCoordinate, final GeoCoordinate geoCoordinate2, final GeoBoundingBox visibleBounds) {
            ++this.updateCount;
            this.mapState = mapState;
            this.originY = GeoProjection.toNormY(geoCoordinate);
            this.originX = GeoProjection.toNormX(geoCoordinate);
            this.worldSize = worldSize;
            this.zoomFactor = (int)Math.pow(2.0, mapState.getZoom());
            this.boundingBox = new GeoBoundingBox(geoCoordinate, geoCoordinate2);
            this.visibleBounds = visibleBounds;
        }
        
        /**
         * Gives a tile its pixel rectangle relative to originX/originY. The tile's corner in
         * normalized units is x/2^zoom, and its side is worldSize/2^zoom. E.g. with worldSize
         * 131072, zoom 3, tile x 5 and originX 0.5, the corner is (5/8 − 0.5)·131072 = 16384 px
         * and the side is 16384. A zoom outside 0..30 falls back to scale 1.
         */
        public void layoutTile(final ImageRequest imageRequest) {
            final int tileX = imageRequest.getX();
            final int tileY = imageRequest.getY();
            final int zoom = imageRequest.getZoomLevel();
            int scale;
            if (zoom >= 0 && zoom < this.powersOfTwo.length) {
                scale = this.powersOfTwo[zoom];
            }
            else {
                scale = 1;
            }
            final float scaleF = (float)scale;
            final double originX = this.originX;
            final double worldSize = this.worldSize;
            Double.isNaN(worldSize);
            final int x = (int)Math.round((tileX / scaleF - originX) * worldSize);
            final double originY = this.originY;
            final double worldSize2 = this.worldSize;
            Double.isNaN(worldSize2);
            final int y = (int)Math.round((tileY / scaleF - originY) * worldSize2);
            int tileSize = this.worldSize / scale;
            // Rounds the side up when the division leaves a remainder, so neighbouring tiles
            // overlap by a pixel; e.g. worldSize 1000 at scale 16 gives 62 remainder 8, so the
            // side is 63.
            if (this.worldSize % scale != 0) {
                ++tileSize;
            }
            imageRequest.setPosition(x, y);
            imageRequest.setSize(tileSize, tileSize);
        }
        
        public void setScreenWidth(final int screenWidth) {
            this.screenWidth = screenWidth;
        }
        
        public final GeoBoundingBox getBoundingBox() {
            return this.boundingBox;
        }
        
        /**
         * Integer variant of geoToScreenF that truncates toward zero and returns null for a null
         * coordinate.
         */
        public Point geoToPoint(final GeoCoordinate geoCoordinate) {
            if (geoCoordinate != null) {
                final double worldSize = this.worldSize;
                final double normX = GeoProjection.toNormX(geoCoordinate);
                final double normX2 = GeoProjection.toNormX(this.mapState.getCenter3());
                final double screenWidth = this.screenWidth;
                Double.isNaN(screenWidth);
                Double.isNaN(worldSize);
                final double worldSize2 = this.worldSize;
                final double normY = GeoProjection.toNormY(geoCoordinate);
                final double normY2 = GeoProjection.toNormY(this.mapState.getCenter3());
                final double screenHeight = this.screenHeight;
                Double.isNaN(screenHeight);
                Double.isNaN(worldSize2);
                return new Point((int)(worldSize * (normX - normX2) + screenWidth / 2.0), (int)(worldSize2 * (normY - normY2) + screenHeight / 2.0));
            }
            return null;
        }
        
        public void setScreenHeight(final int screenHeight) {
            this.screenHeight = screenHeight;
        }
        
        /**
         * Truncates the fractional zoom, e.g. 12.7 becomes 12; the tile sort and
         * isCurrentZoomReady both use this value.
         */
        public int getZoomLevel() {
            return (int)this.mapState.getZoom();
        }
        
        public GeoBoundingBox getVisibleBounds() {
            return this.visibleBounds;
        }
        
        public MapEngine2.MapEngineState getMapState() {
            return this.mapState;
        }
    }
}
