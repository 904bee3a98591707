/*
 * Turns puzzle pieces into cached bitmaps for drawing. One shared instance comes from getInstance,
 * and update must run before any piece is drawn, because it picks the board dimensions, sizes the
 * tiles and slices the tile artwork that every piece bitmap is textured from. getPieceBitmap
 * traces a piece's outline with buildPath, fills it with its tile texture and strokes it.
 * getShadowBitmap then adds a second, outline-only bitmap traced by buildOffsetPath to the same
 * cache entry. Theme changes and rebuilds empty the cache and recycle its bitmaps, so bitmaps
 * handed out earlier must not be drawn afterwards.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.MileDor.BlockPuzzleJewel.model.Coordinate;
import com.MileDor.BlockPuzzleJewel.model.Piece;

import java.util.Collection;
import java.util.WeakHashMap;

public class BoardRenderer {
	private static BoardRenderer instance;
    /**
     * Filled by rebuildTiles and null until the first update call; a piece's index picks its
     * texture from here.
     */
    public Bitmap[] tiles;
	public static final int[] tileColors = new int[] { -12303292, -15929875, -5855578, -26802, -1420822, -15076475, -372057, -16769203, -15794099, -12779443, -11730898 };
	public static final int[] gridColors = new int[] { -1579033, -15929875, -5855578, -26802, -1420822, -15076475, -372057, -45233, -9429, -4392447, -12668929, -10662145 };
	public static final int[][] shadeColors = new int[][] {
			{ -8584326, -6812002, -4188476, -1356051, -1211660 },
			{ -12105402, -10921128, -9276560, -6315618, -5920860, -4210242 },
			{ -7404800, -7143424, -4784128, -1638400, -1034952, -45235, -30840 },
			{ -10794470, -9282529, -8494555, -7375573, -3561921, -2967454 },
			{ -7536058, -5240486, -4384914, -2097037, -1368958, -307287, -161595 },
			{ -16776982, -15859312, -15793470, -14876492, -14278684, -10400514, -7239937 },
			{ -7259133, -4961536, -3713790, -1810685, -83580, -27062 },
			{ -11506426, -11440896, -9992448, -8148224, -6698237, -4724971, -4261374, -3473897 },
			{ -16756343, -16751447, -16744227, -15427863, -12734721, -8993537 },
			{ -16741817, -16486852, -16273831, -15273083, -14825106, -13240932 },
			{ -8295424, -6125568, -4810495, -3298560, -1982692, -140502, -7592 },
			{ -16750743, -16727615, -16716048, -16604251, -15695744, -13437712 } };
	
	/**
	 * Side of one board cell in pixels, set by rebuildTiles; every bitmap size and path coordinate
	 * below is a multiple of it plus a 6dp margin.
	 */
	public int tileSize;
	public float[][] samplePoints;
	
	public String theme = "";
	
	public int screenWidth;
	public int screenHeight;
	
	/**
	 * strokeColor and alpha are set only by update for the light and dark themes and stay 0 until
	 * one of those is applied; they are baked into cached bitmaps, which is why a theme change
	 * empties the cache.
	 */
	private int strokeColor;
	private int alpha;
	
	/**
	 * Set by rebuildTiles once the screen is at least 468dp wide and never set back to false.
	 */
	private boolean largeScreen = false;

    private boolean compact = false;
	
	/**
	 * Maps a piece's tile key to a pair: slot 0 holds the filled piece bitmap, slot 1 the shadow
	 * outline, which is created lazily; since keys are weak, an entry can vanish once nothing else
	 * holds its key, and reset then never sees those bitmaps.
	 */
	private WeakHashMap bitmapCache = new WeakHashMap();

	/**
	 * Starts at -1 so the first update call always rebuilds the tiles.
	 */
	private int boardSize = -1;
	
	private BoardRenderer(int screenWidth, int screenHeight) {
		
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		
        
        tiles = new Bitmap[13];
	}
	
	/**
	 * Only the first call's screen size is kept; later calls return the existing instance whatever
	 * dimensions they pass.
	 */
	public static synchronized BoardRenderer getInstance(Context context, int screenWidth, int screenHeight)
    {
        if (instance == null) {
            instance = new BoardRenderer(screenWidth, screenHeight);
        }
 
        return instance;
    }
	
	private void rebuildTiles()
	{
        // free existing bitmaps
        for (Object aBitmapCache : bitmapCache.values()) {
            Bitmap[] bs = (Bitmap[]) aBitmapCache;
            if (bs[0] != null) bs[0].recycle();
            if (bs[1] != null) bs[1].recycle();
        }

        // A fresh map is needed because the old bitmaps are recycled and the tile size may change.
        bitmapCache = new WeakHashMap();
        
        // Board size preference 1 gives 12 by 12 cells, 2 gives 15 by 12, and any other value 10
        // by 12; rows is replaced a few lines below.
        switch (Pref.getBoardSize(App.instance)) {
        	case 1:
        		App.instance.columns = 12;
        		App.instance.rows = 12;
        		break;
        	case 2:
        		App.instance.columns = 15;
        		App.instance.rows = 12;
        		break;
        	default:
        		App.instance.columns = 10;
        		App.instance.rows = 12;
        		break;
        }
        
        // The cell size that fits both the width and the height left after a 76dp reserve; e.g.
        // 1080 by 1920 px at density 3 with 10 columns gives min(1080/10, (1920 - 228)/12) =
        // min(108, 141) = 108.
        tileSize = (int) Math.min(screenWidth / App.instance.columns, (screenHeight - App.instance.density * (22 + 54)) / App.instance.rows);
        
        // reserve room for a taller banner on wider screens
        int hudHeight = 50;
        // The width thresholds compare App.instance.screenWidth with dp values; at 1080 px and
        // density 3 the 468dp threshold is 1404 px, so hudHeight stays 50.
        if (App.instance.screenWidth >= 468.0F * App.instance.density) {
        	hudHeight = 60;
        	largeScreen = true;
        }
        if (App.instance.screenWidth >= 728.0F * App.instance.density) {
        	hudHeight = 90;
        	largeScreen = true;
        }
        // recalc rows
        if (compact) {
            // Rows are refilled to use all remaining height at the chosen tile size; with 1920 px,
            // density 3 and tile 108 this gives (1920 - 228)/108 = 15 normally and (1920 - 78)/108
            // = 17 when compact.
            App.instance.rows = (int) ((screenHeight - App.instance.density * 26) / tileSize);
        } else {
        	App.instance.rows = (int) ((screenHeight - App.instance.density * (hudHeight + 26)) / tileSize);
        }
        
        // Depends on half the tile size, so it is recomputed on every rebuild.
        samplePoints = SaveDataLoader.circlePoints(tileSize / 2.0F, 16);
        
        // build tiles
        Drawable tiles_drawable = App.instance.getResources().getDrawable(R.drawable.imgs5);
		// The drawable is rendered as a strip twelve tiles wide and one tile high, which the loop
		// below cuts into squares.
		tiles_drawable.setBounds(0, 0, tileSize * 12, tileSize);
		Bitmap tiles_bm = Bitmap.createBitmap(tileSize * 12, tileSize, Bitmap.Config.ARGB_8888);
		Canvas tiles_canvas = new Canvas(tiles_bm);
		tiles_drawable.draw(tiles_canvas);
		byte[] tn = new byte[] { 0, 6, 3, 8, 4, 5, 1, 7, 2, 9 };
        byte[] tn2 = new byte[] { 0, 8, 4, 2, 6, 1, 7, 3, 5, 9, 10, 11 };
		Paint p = new Paint();
		for (int i = 0; i < tiles.length - 1; i ++) {
			// Slice i of the strip is copied into slot tn2[i] + 1, so the order in the artwork and
			// the order of the tiles array differ.
			tiles[tn2[i] + 1] = Bitmap.createBitmap(tileSize, tileSize, Bitmap.Config.ARGB_8888);
			Canvas tiles_bmc = new Canvas(tiles[tn2[i] + 1]);
			tiles_bmc.drawBitmap(tiles_bm, new Rect(i * tileSize, 0, (i + 1) * tileSize, tileSize), new Rect(0, 0, tileSize, tileSize), null);
		}

	}
	
	public Bitmap getPieceBitmap(Piece cb) {
		
		// A cached bitmap is reused for every later call with the same tile key, even if the
		// piece's bounds have changed since.
		Bitmap[] bs = (Bitmap[]) bitmapCache.get(cb.tile);
		if (bs == null) {

			bs = new Bitmap[2];
			// Size is the piece's cell span plus 12dp, a 6dp margin on each side for the stroke;
			// e.g. minX 2 and maxX 4 with tile 108 and density 3 give 3 * 108 + 36 = 360 px.
			bs[0] = Bitmap.createBitmap(Math.abs(cb.maxX - cb.minX + 1) * tileSize + (int) (12 * App.instance.density), Math.abs(cb.maxY - cb.minY + 1) * tileSize + (int) (12 * App.instance.density), Bitmap.Config.ARGB_8888);
			
			Canvas c = new Canvas(bs[0]);

			Paint p = new Paint();
			
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setStrokeJoin(Paint.Join.ROUND);
	        p.setColor(0xFFFFFFFF);
	        p.setDither(true);
	        p.setAlpha(alpha);
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			
			BitmapShader shader = new BitmapShader(tiles[cb.index], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			Matrix matrix = new Matrix();
			// The shader is shifted by the same 6dp margin the path uses, so the texture's tile
			// edges line up with the cell edges.
			matrix.setTranslate(6 * App.instance.density, 6 * App.instance.density);
			shader.setLocalMatrix(matrix);
			p.setShader(shader);

			Paint outlinePaint = new Paint();
			outlinePaint.setStrokeCap(Paint.Cap.ROUND);
			outlinePaint.setStrokeJoin(Paint.Join.ROUND);
			outlinePaint.setStyle(Paint.Style.STROKE);
	        outlinePaint.setColor(strokeColor);
			outlinePaint.setDither(true);
			outlinePaint.setStrokeWidth(3 * App.instance.density);
			outlinePaint.setAntiAlias(true);
	        
			Path path = buildPath(cb);

			// In the dark theme the fill is drawn at alpha 202, so a black underlay is painted
			// first to keep the piece from looking see-through.
			if (theme.equals("dark")) {
				
				Paint bg = new Paint();
				bg.setColor(0xFF000000);
				bg.setStyle(android.graphics.Paint.Style.FILL);
				c.drawPath(path, bg);
				
			}
			
			// Fill first, then the outline, so the stroke sits on top of the texture edge.
			c.drawPath(path, p);
			c.drawPath(path, outlinePaint);
			
			// Slot 1 is left null here; getShadowBitmap fills it on demand.
			bitmapCache.put(cb.tile, bs);
		}
		return bs[0];
	}
	
	/**
	 * Clears the cache on a theme change and rebuilds tiles on a board size or compact change. Only
	 * "light" and "dark" set stroke and alpha; any other theme keeps the previous values.
	 */
	public void update(int boardSize, boolean compactRenderer, String theme) {
		
		if ( ! this.theme.equals(theme)) {
			reset();
			this.theme = theme;
			if (theme.equals("light")) {
				strokeColor = 0xFFFFFFFF;
				alpha = 255;
			} else if (theme.equals("dark")) {
				strokeColor = 0xFFEEEEEE;
				alpha = 202;
			}
		}

		// rebuild if board size or compact has changed
		if (boardSize != this.boardSize || this.compact != compactRenderer) {
			this.boardSize = boardSize;
			this.compact = compactRenderer;
			// rebuildTiles also empties the cache, so every piece is redrawn at the new tile size.
			rebuildTiles();
		}
	}
	
	public boolean isLargeScreen() {
		return largeScreen;
	}

	/**
	 * Requires getPieceBitmap to have been called for the same tile first; otherwise it throws.
	 * Draws only a blue outline, along the offset path.
	 */
	public Bitmap getShadowBitmap(Piece cb) {
		Bitmap[] bs = (Bitmap[]) bitmapCache.get(cb.tile);
		if (bs == null) {
			throw new RuntimeException();
		} else if (bs[1] == null) {
			// Same size as the piece bitmap in slot 0, so both can be drawn at one position; the
			// 4444 format uses half the memory per pixel.
			bs[1] = Bitmap.createBitmap(Math.abs(cb.maxX - cb.minX + 1) * tileSize + (int) (12 * App.instance.density), Math.abs(cb.maxY - cb.minY + 1) * tileSize + (int) (12 * App.instance.density), Bitmap.Config.ARGB_4444);
			Canvas c = new Canvas(bs[1]);

			
			Paint p = new Paint();
			
			p.setStrokeCap(Paint.Cap.ROUND);
			p.setStrokeJoin(Paint.Join.ROUND);
	        p.setColor(0xFFFFFFFF);
	        p.setDither(true);
	        p.setAlpha(alpha);
			p.setAntiAlias(true);
			p.setStyle(Paint.Style.FILL);
			
			BitmapShader shader = new BitmapShader(tiles[cb.index], Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			Matrix matrix = new Matrix();
			matrix.setTranslate(6 * App.instance.density, 6 * App.instance.density);
			shader.setLocalMatrix(matrix);
			p.setShader(shader);

			Paint outlinePaint = new Paint();
			outlinePaint.setStrokeCap(Paint.Cap.ROUND);
			outlinePaint.setStrokeJoin(Paint.Join.ROUND);
			outlinePaint.setStyle(Paint.Style.STROKE);
	        outlinePaint.setColor(0xFF0000FF);
			outlinePaint.setDither(true);
			outlinePaint.setStrokeWidth(3 * App.instance.density);
			outlinePaint.setAntiAlias(true);
			outlinePaint.setAlpha(alpha);
	        
			// Only the stroke is drawn, following the offset outline.
			c.drawPath(buildOffsetPath(cb), outlinePaint);
		}
		return bs[1];
	}
	
	
	

	/**
	 * Recycles both bitmaps of every cached entry; any bitmap a caller kept from an earlier
	 * getPieceBitmap or getShadowBitmap call is unusable afterwards.
	 */
	public void reset() {
        for (Object aBitmapCache : bitmapCache.values()) {
            Bitmap[] bs = (Bitmap[]) aBitmapCache;
            if (bs[0] != null) bs[0].recycle();
            if (bs[1] != null) bs[1].recycle();
        }
		bitmapCache = new WeakHashMap();
	}
	
	public Path buildPath(Piece board_piece) {
	    // buildOutline fills outerEdges and innerEdges, which the walk below reads, so it must run
	    // before the first lookup.
	    board_piece.buildOutline();

	    // start from the first cell
	    Coordinate bc = board_piece.cells.get(0);
	    Coordinate pt = new Coordinate(bc.col, bc.row);
	    // Grid coordinates become pixels relative to the piece's bounding box plus the 6dp margin;
	    // e.g. col 3, minX 2, tile 108 and density 3 give 324 - 216 + 18 = 126.
	    PathBuilder pb = new PathBuilder(pt.col * tileSize + 0 * App.instance.density - board_piece.minX * tileSize + (int) (6 * App.instance.density), pt.row * tileSize + 0 * App.instance.density - board_piece.minY * tileSize + (int) (6 * App.instance.density));
	    pb.lineTo(pt.col * tileSize + 0 * App.instance.density - board_piece.minX * tileSize + (int) (6 * App.instance.density), pt.row * tileSize + 0 * App.instance.density - board_piece.minY * tileSize + (int) (6 * App.instance.density));
	    float rX = 1, rY = 1;
	    
	    Coordinate lastEdge = pt;
	    
	    // Each step moves to the next corner through outerEdges; the chain must lead back to the
	    // start coordinate, since Coordinate.equals is the only end condition and a missing entry
	    // makes the lookups return null.
	    do {
	        lastEdge = (Coordinate) board_piece.outerEdges.get(lastEdge);
	        Coordinate pt2 = (Coordinate) board_piece.innerEdges.get(lastEdge);
	        Coordinate pt3 = (Coordinate) board_piece.outerEdges.get(lastEdge);
	        // offset direction between inner and outer edge
	        int dX = pt2.col - pt3.col;
	        int dY = pt2.row - pt3.row;
	        // When the inner and outer corners differ on both axes no nudge is applied; when they
	        // differ on one axis only the other axis keeps a 1dp nudge, and when they match on
	        // both, both axes keep it.
	        rX = 1 * App.instance.density;
	        rY = 1 * App.instance.density;
	    	if (dX > 0 && dY > 0) {
	    		rX = 0 * App.instance.density;
	    		rY = -0 * App.instance.density;
	    	}
	    	if (dX > 0 && dY < 0) {
	    		rX = -0 * App.instance.density;
	    		rY = -0 * App.instance.density;
	    	}
	    	if (dX < 0 && dY < 0) {
	    		rX = -0 * App.instance.density;
	    		rY = 0 * App.instance.density;
	    	}
	    	if (dX < 0 && dY > 0) {
	    		rX = 0 * App.instance.density;
	    		rY = 0 * App.instance.density;
	    	}
	    	if (dX < 0 && dY == 0)
	    		rY = 0 * App.instance.density;

	    	if (dX > 0 && dY == 0)
	    		rY = -0 * App.instance.density;

	    	if (dX == 0 && dY < 0)
	    		rX = -0 * App.instance.density;

	    	if (dX == 0 && dY > 0)
	    		rX = 0 * App.instance.density;
	    	
	    	pb.lineTo(lastEdge.col * tileSize + rX - board_piece.minX * tileSize + (int) (6 * App.instance.density), lastEdge.row * tileSize + rY - board_piece.minY * tileSize + (int) (6 * App.instance.density));
	    } while ( !(lastEdge.equals(pt)));
	    
	    Path shapePath = pb.path;
	    // shapePath and pb.path are the same object, so closing it here closes the returned path.
	    pb.path.close();

	    return shapePath;
	}
	
	public Path buildOffsetPath(Piece board_piece) {
	    board_piece.buildOutline();

	    // start from the first cell
	    Coordinate bc = board_piece.cells.get(0);
	    Coordinate pt = new Coordinate(bc.col, bc.row);
	    // alt is multiplied by density again below, so at density 3 the offset is 3 * 3 * 3 = 27
	    // px.
	    float alt = 3  * App.instance.density;
	    PathBuilder pb = new PathBuilder(pt.col * tileSize + alt * App.instance.density - board_piece.minX * tileSize + (int) (6 * App.instance.density), pt.row * tileSize + alt * App.instance.density - board_piece.minY * tileSize + (int) (6 * App.instance.density));
	    pb.lineTo(pt.col * tileSize + alt * App.instance.density - board_piece.minX * tileSize + (int) (6 * App.instance.density), pt.row * tileSize + alt * App.instance.density - board_piece.minY * tileSize + (int) (6 * App.instance.density));
	    int rX = 0, rY = 0;
	    
	    Coordinate lastEdge = pt;
	    
	    do {
	        lastEdge = (Coordinate) board_piece.outerEdges.get(lastEdge);
	        Coordinate pt2 = (Coordinate) board_piece.innerEdges.get(lastEdge);
	        Coordinate pt3 = (Coordinate) board_piece.outerEdges.get(lastEdge);
	        // offset direction between inner and outer edge
	        int dX = pt2.col - pt3.col;
	        int dY = pt2.row - pt3.row;
	        rX = 0;
	        rY = 0;
	    	// The sign pair moves the corner one offset along each axis the inner and outer
	    	// corners differ on; when they match on both axes the corner stays in place.
	    	if (dX > 0 && dY > 0) {
	    		rX = (int) (+alt * App.instance.density);
	    		rY = (int) (-alt * App.instance.density);
	    	}
	    	if (dX > 0 && dY < 0) {
	    		rX = (int) (-alt * App.instance.density);
	    		rY = (int) (-alt * App.instance.density);
	    	}
	    	if (dX < 0 && dY < 0) {
	    		rX = (int) (-alt * App.instance.density);
	    		rY = (int) (+alt * App.instance.density);
	    	}
	    	if (dX < 0 && dY > 0) {
	    		rX = (int) (+alt * App.instance.density);
	    		rY = (int) (+alt * App.instance.density);
	    	}
	    	if (dX < 0 && dY == 0)
	    		rY = (int) (+alt * App.instance.density);

	    	if (dX > 0 && dY == 0)
	    		rY = (int) (-alt * App.instance.density);

	    	if (dX == 0 && dY < 0)
	    		rX = (int) (-alt * App.instance.density);

	    	if (dX == 0 && dY > 0)
	    		rX = (int) (+alt * App.instance.density);
	    	
	    	pb.lineTo(lastEdge.col * tileSize + rX - board_piece.minX * tileSize + (int) (6 * App.instance.density), lastEdge.row * tileSize + rY - board_piece.minY * tileSize + (int) (6 * App.instance.density));
	    } while ( !(lastEdge.equals(pt)));
	    
	    Path shapePath = pb.path;
	    pb.path.close();

	    return shapePath;
	}
}
