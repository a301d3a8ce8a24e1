/*
 * Draws a single bitmap as a textured quad through GeoMath, placing a chosen anchor point of the
 * bitmap at a given screen position. ensureTexture uploads the bitmap and builds the quad's
 * vertices once. draw then lazily creates the vertex VBO, plus the index and texture-coordinate
 * data shared by all instances in static fields, so ensureTexture must precede the first draw.
 * releaseResources hands the per-instance VBO and texture back as MapItem entries and resets them
 * so they are recreated on next use; releaseBuffers frees the shared buffers.
 */
package com.here.android.mpa.internal;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class RenderCache implements RenderableObject {
    /**
     * Shared by all instances: true while the static index and texture-coordinate VBOs exist.
     */
    private static boolean buffersCreated;
    private static FloatBuffer texCoords;
    private static CharBuffer indices;
    private static int texCoordVbo;
    private static int indexVbo;
    private FloatBuffer vertices;
    /**
     * -1 means no texture has been uploaded; ensureTexture tests for it.
     */
    protected int textureId;
    private float opacity;
    private int vertexVbo;
    private boolean vboUploaded;
    private Bitmap bitmap;
    private float[] mvpMatrix;
    /**
     * Point in bitmap pixels that is placed at the draw position; it defaults to the bitmap's
     * center.
     */
    private PointF anchor;
    
    public RenderCache(final Bitmap bitmap) {
        this.textureId = -1;
        this.opacity = 1.0f;
        this.vertexVbo = 0;
        this.vboUploaded = false;
        this.bitmap = null;
        this.mvpMatrix = new float[16];
        this.bitmap = bitmap;
        this.anchor = new PointF(bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f);

    }
    
    /**
     * Generates a texture on unit 0, sets its filtering and edge-wrap parameters and uploads the
     * bitmap as mip level 0. It then records the id and builds the vertices.
     */
    private void uploadTexture(final Bitmap bitmap) {

        final int[] array = new int[1];
        GLES20.glGenTextures(1, array, 0);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, array[0]);
        GLES20.glTexParameterf(3553, 10241, 9728.0f);
        GLES20.glTexParameterf(3553, 10240, 9729.0f);
        GLES20.glTexParameterf(3553, 10242, 33071.0f);
        GLES20.glTexParameterf(3553, 10243, 33071.0f);
        GLUtils.texImage2D(3553, 0, bitmap, 0);
        this.initVertices(array[0]);
    }
    
    /**
     * Deletes the shared VBOs and clears the flag, so the next createBuffers call recreates them;
     * it does nothing if they were never made. The CPU-side static arrays are kept for that
     * re-upload.
     */
    public static void releaseBuffers() {

        if (RenderCache.buffersCreated) {
            GLES20.glDeleteBuffers(1, new int[] { RenderCache.indexVbo }, 0);
            RenderCache.indexVbo = 0;
            final int[] dest = { RenderCache.texCoordVbo };
            GLES20.glDeleteBuffers(1, dest, 0);
            RenderCache.texCoordVbo = 0;
            RenderCache.buffersCreated = false;
        }
    }
    
    /**
     * Uploads the static index data (6 chars, 12 bytes) and the texture coordinates (8 floats, 32
     * bytes) once for all instances. initVertices must have built those arrays first.
     */
    private static void createBuffers() {
        if (!RenderCache.buffersCreated) {
            final int[] array = new int[1];
            GLES20.glGenBuffers(1, array, 0);
            RenderCache.indexVbo = array[0];
            GLES20.glBindBuffer(34963, RenderCache.indexVbo);
            GLES20.glBufferData(34963, RenderCache.indices.capacity() * 2, RenderCache.indices, 35044);
            GLES20.glBindBuffer(34963, 0);
            GLES20.glGenBuffers(1, array, 0);
            RenderCache.texCoordVbo = array[0];
            GLES20.glBindBuffer(34962, RenderCache.texCoordVbo);
            GLES20.glBufferData(34962, RenderCache.texCoords.capacity() * 4, RenderCache.texCoords, 35044);
            GLES20.glBindBuffer(34962, 0);
            RenderCache.buffersCreated = true;
        }
    }
    
    @Override
    public void ensureTexture() {
        
        if (-1 == this.textureId) {
            this.uploadTexture(this.bitmap);
        }
    }
    
    public void setOpacity(final float opacity) {
        this.opacity = opacity;
    }
    
    public void initVertices(final int textureId) {

        final int height = this.bitmap.getHeight();
        final int width = this.bitmap.getWidth();
        this.textureId = textureId;
        this.vertices = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Indices 0,1,2 and 1,2,3 form two triangles that share the edge between vertices 1 and 2.
        if (RenderCache.indices == null) {
            RenderCache.indices = ByteBuffer.allocateDirect(12).order(ByteOrder.nativeOrder()).asCharBuffer();
            RenderCache.indices.put(0, '\0');
            RenderCache.indices.put(1, '\1');
            RenderCache.indices.put(2, '\2');
            RenderCache.indices.put(3, '\1');
            RenderCache.indices.put(4, '\2');
            RenderCache.indices.put(5, '\3');
        }
        // One u,v pair per vertex, (0,1), (0,0), (1,1), (1,0), so the bottom-left vertex samples
        // the bitmap's last row and the top vertex its first row, keeping the image upright in the
        // y-up projection.
        if (RenderCache.texCoords == null) {
            RenderCache.texCoords = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
            RenderCache.texCoords.put(0, 0.0f);
            RenderCache.texCoords.put(1, 1.0f);
            RenderCache.texCoords.put(2, 0.0f);
            RenderCache.texCoords.put(3, 0.0f);
            RenderCache.texCoords.put(4, 1.0f);
            RenderCache.texCoords.put(5, 1.0f);
            RenderCache.texCoords.put(6, 1.0f);
            RenderCache.texCoords.put(7, 0.0f);
        }
        // Four corners as x,y,z triples in pixels, (0,0), (0,height), (width,0), (width,height),
        // in the same order as the texture coordinates.
        this.vertices.put(0, 0.0f);
        this.vertices.put(1, 0.0f);
        this.vertices.put(2, 0.0f);
        this.vertices.put(3, 0.0f);
        this.vertices.put(4, height);
        this.vertices.put(5, 0.0f);
        this.vertices.put(6, width);
        this.vertices.put(7, 0.0f);
        this.vertices.put(8, 0.0f);
        this.vertices.put(9, width);
        this.vertices.put(10, height);
        this.vertices.put(11, 0.0f);

    }
    
    /**
     * Null is rejected by Preconditions; every draw reads the anchor.
     */
    public void setAnchor(final PointF anchor) {
        Preconditions.checkNotNull(anchor, "Marker anchor point may not be null");
        this.anchor = anchor;
    }
    
    /**
     * Translates the given matrix so the quad's bottom-left corner sits at (x − anchor.x, y −
     * (height − anchor.y)), which puts the anchor pixel on (x, y) with y growing upward. E.g. a
     * 40×60 bitmap with the default anchor (20,30) drawn at (100,200) starts at (80,170).
     */
    @Override
    public void draw(final GeoMath glBitMapTileRenderer, final float[] matrix, final float x, final float y) {

        final float left = x - this.anchor.x;
        final float bottom = y - (this.bitmap.getHeight() - this.anchor.y);
        Matrix.translateM(this.mvpMatrix, 0, matrix, 0, left, bottom, 0.0f);
        this.uploadVertexBuffer();
        glBitMapTileRenderer.drawTexturedQuad(glBitMapTileRenderer.getTextureProgram(), this.textureId, this.mvpMatrix, this.vertices, RenderCache.texCoords, RenderCache.indices, this.vertexVbo, RenderCache.texCoordVbo, RenderCache.indexVbo, this.opacity);
    }
    
    @Override
    public void release() {

    }
    
    /**
     * Creates the shared buffers if needed, then creates this instance's vertex VBO once; its 12
     * floats make 48 bytes.
     */
    public void uploadVertexBuffer() {
        createBuffers();
        if (!this.vboUploaded) {
            final int[] array = new int[1];
            GLES20.glGenBuffers(1, array, 0);
            this.vertexVbo = array[0];
            GLES20.glBindBuffer(34962, this.vertexVbo);
            GLES20.glBufferData(34962, this.vertices.capacity() * 4, this.vertices, 35044);
            GLES20.glBindBuffer(34962, 0);
            this.vboUploaded = true;
        }
    }
    
    public PointF getAnchor() {
        return this.anchor;
    }
    
    /**
     * Returns the VBO and texture ids for deferred deletion and resets the state, so the next draw
     * creates a new VBO and ensureTexture uploads the bitmap again. Both entries are returned even
     * when the ids are 0 or -1.
     */
    @Override
    public List<MapItem> releaseResources() {
        final List<MapItem> list = new ArrayList<>();
        list.add(new MapItem(this.vertexVbo, MapItem.ItemType.VBO));
        this.vertexVbo = 0;
        this.vboUploaded = false;
        list.add(new MapItem(this.textureId, MapItem.ItemType.TEXTURE));
        this.textureId = -1;
        return list;
    }

}
