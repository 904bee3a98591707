/*
 * Custom view that draws a sliding-piece board and turns touches into piece moves. On touch down
 * it picks the piece under the finger, or the piece hit by most sample points around it; later
 * moves shift that piece according to dragMode. After each applied move, and on release in mode 3,
 * the board is checked for completion, which starts the win effect, messages, saved progress and a
 * level info update. Drag state lives in fields shared by onTouchEvent, snapPieceToGrid and
 * drawBoard. In modes 3 and 4, a position that fails board.coversAllCells() rolls back to the last
 * saved offsets.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.MileDor.BlockPuzzleJewel.model.Board;
import com.MileDor.BlockPuzzleJewel.model.Coordinate;
import com.MileDor.BlockPuzzleJewel.model.Level;
import com.MileDor.BlockPuzzleJewel.model.Piece;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Panel extends View {
	
	 /**
	  * Overwrites namefile plus .txt in the app's private files directory, creating the file if
	  * needed; an IOException is printed and otherwise ignored, so callers get no failure signal.
	  */
	 public void write(String fcontent, String namefile) {

		 try{

			 String filename =  getContext().getFilesDir()+"/"+namefile+".txt";	
			 File file = new File(filename);
			  File dir = getContext().getFilesDir();
			    if (!dir.exists())
			            dir.mkdir();
	         if (!file.exists()) {
	                file.createNewFile();
	            }
	         FileWriter fw = new FileWriter(file.getAbsoluteFile());
	         BufferedWriter bw = new BufferedWriter(fw);
	         try {
	                bw.write(fcontent);
	         } finally {
	                bw.close();	            	
	         }
	                Log.d("Suceess",fcontent);
   
	            }  catch (IOException e) {
	            e.printStackTrace();
	        }	
		 	    
	    }
	   
	   
	  
	  
	  
	    public BoardRenderer renderer;
	    public Board board;

	    public Panel(Context context) {
	    	super(context);
	    }
	    public Panel(Context context, AttributeSet atr) {
	    	super(context,atr);
	    }
	    public Panel(Context context, AttributeSet atr, int defstyle) {
	    	super(context,atr, defstyle);
	    }
	    public Main game;
	    
	    private float lastX, lastY;
	    private int savedX, savedY;
	    private float currentX, currentY;   
	    private int touchCellX, touchCellY;    
	    private int grabOffsetX, grabOffsetY;
	    private Piece selectedPiece;
	    private int pieceStartX, pieceStartY;
	    /**
	     * Base offsets for the floating image of the selected piece: set at touch down, and in
	     * mode 4 updated to each clamped step before the coverage check.
	     */
	    private byte dragOffsetX;
	    private byte dragOffsetY;
	    
	    private Paint paint = new Paint();
	    private float touchDownX;
	    private float touchDownY;
	    
	    /**
	     * Values handled here are 1 (whole tiles of finger travel via movePiece), 2 and 4 (follow
	     * the cell under the finger), and 3 (float the piece and snap it).
	     */
	    public int dragMode;
	    
	    
	    public boolean hideCounter=false;
	    
	    public String theme="light";
	    
		private Rect boundsRect = new Rect();
		private Rect tmpRect = new Rect();
		Matrix matrix = new Matrix();
		/**
		 * Returns the piece whose cell contains the point, otherwise the piece hit by the most
		 * renderer sample points; ties go to whichever the HashMap iterates first, since only a
		 * strictly larger count replaces it. Example: tileSize 40 and point (85, 30) probes cell
		 * (2, 0).
		 */
		private Piece findPieceAt(float x, float y) {
			HashMap<Piece, Integer> hm = new HashMap<Piece, Integer>();			
			final Piece p = board.pieceAt((int)(x/renderer.tileSize) , (int)(y/renderer.tileSize));
			if (p != null)
				return p;
			
			// no piece directly under the touch: pick the piece hit by most of the surrounding sample points
			for (int i=0;i<renderer.samplePoints.length;i++) {
				int ax = (int)((x+renderer.samplePoints[i][0])/renderer.tileSize);
				int ay = (int)((y+renderer.samplePoints[i][1])/renderer.tileSize);
				Piece pp = board.pieceAt(ax, ay);
				if (pp != null) {
					Integer ii = hm.get(pp);
					if (ii == null)
						hm.put(pp, 1);
					else
						hm.put(pp, ii+1);
				}
			}
			if (hm.size() <= 0)
				return null;
			Piece pc = null;
			int max = -1;
			for (Map.Entry<Piece, Integer> pp : hm.entrySet())
				if (pp.getValue() > max) {
					pc = pp.getKey();					
					max = pp.getValue();
				}
			
			return pc;
		}
		/**
		 * Places the selected piece at the grid cell nearest its floating image. Example: tileSize
		 * 40, first cell at column 1, dragOffsetX 2 and 25 px of travel give left 145 and bx
		 * (145+20)/40 = 4; grabOffsetX was (120+20)/40 = 3, so offsetX becomes pieceStartX+1.
		 */
		private void snapPieceToGrid() {
			Coordinate c1 = selectedPiece.cells.get(0);
			boundsRect.left=((c1.col+dragOffsetX)*renderer.tileSize+(int)((currentX-touchDownX )));
			boundsRect.top=((c1.row+dragOffsetY)*renderer.tileSize+(int)((currentY-touchDownY)));
			boundsRect.right=((c1.col+1+dragOffsetX)*renderer.tileSize+(int)((currentX-touchDownX )));
			boundsRect.bottom=((c1.row+1+dragOffsetY)*renderer.tileSize+(int)((currentY-touchDownY)));			
		    					
			int bx = (boundsRect.left+renderer.tileSize/2)/renderer.tileSize;;
			int by = (boundsRect.top+renderer.tileSize/2)/renderer.tileSize;;
			int dx = bx-grabOffsetX;
			int dy = by-grabOffsetY;
																				
			// Clamped so that the cells from minX to maxX stay within columns 0 to columns-1, and
			// likewise for rows; minX 0, maxX 2 and 6 columns allow offsetX 0 to 3.
			selectedPiece.offsetX=(byte) (pieceStartX + dx);
			selectedPiece.offsetY=(byte) (pieceStartY + dy);						   		    	
			selectedPiece.offsetX=(byte)Math.max(selectedPiece.offsetX, -selectedPiece.minX);					    			    		    	
			selectedPiece.offsetX=(byte)Math.min(selectedPiece.offsetX, App.instance.columns-selectedPiece.maxX-1);									    			    
			selectedPiece.offsetY=(byte)Math.max(selectedPiece.offsetY, -selectedPiece.minY);										    			    		    	
			selectedPiece.offsetY=(byte)Math.min(selectedPiece.offsetY, App.instance.rows - selectedPiece.maxY-1);			

			                									
			// The grid is rebuilt before the check; on failure the saved offsets return and the
			// grid is rebuilt again, otherwise these offsets become the saved ones.
			board.resetGrid();								  
			
			if (!board.coversAllCells()) {
				
				selectedPiece.offsetX=(byte) savedX;
				selectedPiece.offsetY=(byte) savedY;									
				board.resetGrid();	
			} else {
				savedX = selectedPiece.offsetX;
				savedY = selectedPiece.offsetY;
			}
		}
		private long lastTapTime;
		/**
		 * Does nothing until board.layout.isFilled(). Then it starts the win effect and reacts by
		 * screen: level select writes status files and records the win in PuzzleState, time attack
		 * advances to the next level, and free play counts each layout once, guarded by its
		 * completed flag, because this method runs after every applied move.
		 */
		private void onPieceReleased() {
			if (!board.layout.isFilled()) 
				return;			
			game.winEffect.start();
			if (System.currentTimeMillis() - lastTapTime > 4000) {
				lastTapTime = System.currentTimeMillis(); 						
			}
			if (game.screenState == game.SCREEN_LEVEL_SELECT) {	
				// The message uses the one-based level number, so levelId 0 shows as 1; the same
				// text goes to level.txt and false goes to state.txt.
				String s = String.format(game.getString(R.string.level_completed), 
						board.layout.levelId+1);
				 write(s,"level");
				 write("false", "state");
				Toast to=Toast.makeText(game,s, 
						Toast.LENGTH_SHORT);
				to.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, (int)(64*App.instance.density));
				to.show();
				 
				PuzzleState ps = PuzzleState.getInstance(game,game.difficulty);
				ps.writeCells(board.layout);
				ps.recordWin(board.layout.levelId,game);
			} else 
			if (game.screenState == game.SCREEN_TIME_ATTACK)	{	
				 Toast to=Toast.makeText(game, String.format(game.getString(R.string.level_completed), 
						board.layout.levelId+1), 
						Toast.LENGTH_SHORT);
				 to.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, (int)(64*App.instance.density));
				 to.show();
					game.nextLevel();
			} else if (game.screenState == game.SCREEN_GAME_PLAY && !board.layout.completed) {
				board.layout.completed = true;
				Level l = board.layout;
				// Example: a 5 by 4 layout with 6 pieces increments 5x4x6, the same key form
				// LevelAdapter reads for its labels.
				String key = l.width + "x" + l.height + "x" + l.pieces.size();
				ProgressStore.getInstance().increment(key);
				ProgressStore.getInstance().saveToCloud(game);
				ProgressStore.getInstance().submitScore(game, l.pieces.size());
				 Toast to=Toast.makeText(game, game.getString(R.string.level_completed2), 
						 Toast.LENGTH_SHORT);	
				 
				to.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, (int)(64*App.instance.density));
				to.show();				
			}
			game.updateLevelInfo();
			
		}
		/**
		 * Draws shadow bitmaps for the first visibleCount pieces using two pieceOffsets entries
		 * per piece: x comes from the odd entry plus originY and minX, y from the even entry plus
		 * originX and minY.
		 */
		private void drawPieces(Canvas canvas) {
			paint.setAlpha(255);
			for (int i=0;i< board.visibleCount;i++) {
				Piece p = board.pieces.get(i);
				Bitmap b = renderer.getShadowBitmap(p);
				int bx = board.layout.pieceOffsets[i*2] + Board.originX + p.minY;
				int by = board.layout.pieceOffsets[i*2+1] + Board.originY ;
				canvas.drawBitmap(b,(by+p.minX) * renderer.tileSize - (int)(6 * App.instance.density) , bx * 
						renderer.tileSize - (int)(6 * App.instance.density), paint);
			}
		}
		
		boolean lightTheme;
		/**
		 * Draws, in this order: a rounded frame the size of the layout at the board origin; every
		 * piece at its offsets, with the selected one at half alpha; the selected piece again at
		 * full alpha following the finger; and, unless hideCounter is set, width times height at
		 * the top right.
		 */
		protected void drawBoard(Canvas canvas) {
			lightTheme = theme.equals("light");	
			paint.setColor(0xFFCCCCCC);
			paint.setAntiAlias(true);
	        
			// The themes differ only in alpha: 128 for light and 48 for anything else.
			if(theme.equals("light")){
				paint.setColor(0xFFBDB76B);
				paint.setAlpha(128);				
			}
			else{
				paint.setColor(0xFFBDB76B);
				paint.setAlpha(48);								
			}
		
			paint.setDither(true);
			canvas.drawRoundRect(new RectF(Board.originY * renderer.tileSize,
					Board.originX * renderer.tileSize,
					(Board.originY + board.layout.width) * renderer.tileSize,
					(Board.originX + board.layout.height) * renderer.tileSize),
					renderer.tileSize / 8,
					renderer.tileSize / 8, paint);
			
			for (Piece t: board.pieces) {
				if (t == selectedPiece)
					paint.setAlpha(128);
				else
					paint.setAlpha(255);
				Bitmap b = renderer.getPieceBitmap(t);
				canvas.drawBitmap(b, (t.minX+t.offsetX) * renderer.tileSize - (int)(6 * App.instance.density) ,
						((int)(t.offsetY+t.minY)) * renderer.tileSize - (int)(6 * App.instance.density), paint);
			}			
			for (Piece t: board.pieces) {
				if (t == selectedPiece) {
					paint.setAlpha(255);
					Bitmap b = renderer.getPieceBitmap(t);															
					// This copy sits at its drag offsets plus the finger travel since touch down,
					// so it follows the finger smoothly while the grid copy waits for an accepted
					// move.
					canvas.drawBitmap(b,
							(t.minX+dragOffsetX) * renderer.tileSize + (int)((currentX-touchDownX )) - (int)(6 * App.instance.density),
							(t.minY+dragOffsetY) * renderer.tileSize + (int)((currentY-touchDownY)) - (int)(6 * App.instance.density), paint);					
				}
			}
			paint.setAntiAlias(true);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(renderer.tileSize);
			paint.setTextAlign(Paint.Align.RIGHT);
			if (!hideCounter)
				canvas.drawText(String.valueOf(board.layout.width * board.layout.height), renderer.tileSize * App.instance.columns, renderer.tileSize, paint);

		}
		
		
		
	    @Override
	    protected void onDraw(Canvas canvas) {
	    	    		    	
	    	if(App.instance==null||App.instance.renderer==null)return;
	    	
	    	
	        drawBoard(canvas);
            if (board.visibleCount > 0) {
            	drawPieces(canvas);
	    	}	    	
	    }

		/**
		 * Returns true only while a piece is selected, so a touch down that misses every piece
		 * receives no later events of that gesture.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			final float x = event.getX();
			final float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:				
				touchDownX = x;
				touchDownY = y;
				lastX = x;
				lastY = y;
				currentX = x;
				currentY = y;
				touchCellX = (int)(x/renderer.tileSize);
				touchCellY = (int)(y/renderer.tileSize);
				selectedPiece = findPieceAt(x, y);
				if (selectedPiece != null) {
					pieceStartX = selectedPiece.offsetX;
					pieceStartY = selectedPiece.offsetY;
					dragOffsetX=selectedPiece.offsetX;
					dragOffsetY=selectedPiece.offsetY;
					
					final Coordinate c1 = selectedPiece.cells.get(0);
					boundsRect.left=((c1.col+dragOffsetX)*renderer.tileSize+(int)((currentX-touchDownX )));
					boundsRect.top=((c1.row+dragOffsetY)*renderer.tileSize+(int)((currentY-touchDownY)));
					boundsRect.right=((c1.col+1+dragOffsetX)*renderer.tileSize+(int)((currentX-touchDownX )));
					boundsRect.bottom=((c1.row+1+dragOffsetY)*renderer.tileSize+(int)((currentY-touchDownY)));
					// Rounded cell of the first cell at touch down; the travel terms are zero
					// here, and snapping measures displacement from this cell.
					grabOffsetX = (boundsRect.left+renderer.tileSize/2)/renderer.tileSize;
					grabOffsetY = (boundsRect.top+renderer.tileSize/2)/renderer.tileSize;
					savedX = pieceStartX;
					savedY = pieceStartY;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:				
				if (selectedPiece != null)
						if (Math.abs(x-currentX)>1 || Math.abs(y - currentY) > 1) {
						currentX = x;
						currentY = y;
						int dx=0, dy=0;
						// Computes the step still needed so the piece lies as many cells from its
						// start as the finger lies from its first cell. Example: touch at cell 3,
						// finger at cell 5, piece already moved +1: odx -2, fdx -1, so dx is 1.
						if (dragMode == 2 || dragMode == 4) {
							int gx = (int) (x / renderer.tileSize);
							int gy = (int) (y / renderer.tileSize);
							int odx = touchCellX - gx;							
							int ody = touchCellY - gy;								
							int fdx = pieceStartX - selectedPiece.offsetX;
							int fdy = pieceStartY - selectedPiece.offsetY;
							dx = fdx - odx;
							dy = fdy - ody;
						} else if (dragMode == 1) {
							final float fdx = x - lastX;							
							final float fdy = y - lastY;
							dx = (int)(fdx / renderer.tileSize);
							dy = (int)(fdy / renderer.tileSize);							
						}
						if (dx!=0 || dy!=0) {
							if (dx!=0)
								lastX = x;
							if (dy!=0)
								lastY = y;
							
							// Modes 1 and 2 hand the step to board.movePiece; mode 4 applies it
							// here with the same clamping and rollback that snapPieceToGrid uses.
							if (dragMode==1 || dragMode == 2)
								board.movePiece(selectedPiece,dx, dy);
							else if (dragMode==4) {								
								selectedPiece.offsetX+=(byte)dx;
								selectedPiece.offsetY+=(byte)dy;								
								selectedPiece.offsetX=(byte)Math.max(selectedPiece.offsetX, -selectedPiece.minX);					    			    		    	
								selectedPiece.offsetX=(byte)Math.min(selectedPiece.offsetX, App.instance.columns-selectedPiece.maxX-1);									    			    
								selectedPiece.offsetY=(byte)Math.max(selectedPiece.offsetY, -selectedPiece.minY);										    			    		    	
								selectedPiece.offsetY=(byte)Math.min(selectedPiece.offsetY, App.instance.rows - selectedPiece.maxY-1);																
								dragOffsetX=selectedPiece.offsetX;
								dragOffsetY=selectedPiece.offsetY;						
								board.resetGrid();				
								if (!board.coversAllCells()) {									
									selectedPiece.offsetX=(byte) savedX;
									selectedPiece.offsetY=(byte) savedY;
								} else {
									savedX = selectedPiece.offsetX;
									savedY = selectedPiece.offsetY;
								}
							}
							// The completion check runs after every applied step, so a level can
							// finish mid-drag.
							board.resetGrid();			
							invalidate();
							onPieceReleased();
						} 
						if (dragMode==3) {							
							snapPieceToGrid();
						}
					}					
					invalidate();
					break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:				
				// Only mode 3 snaps and checks completion on release, because the other modes
				// already did both during moves.
				if (selectedPiece != null && dragMode == 3) {
					snapPieceToGrid();					
					onPieceReleased();
				}
				selectedPiece = null;				
				invalidate();
				break;
			default:
				// Other actions roll the piece back to its touch-down offsets if the coverage
				// check fails.
				if (selectedPiece != null)
					if (!board.coversAllCells()) {		
						selectedPiece.offsetX = (byte) pieceStartX;
						selectedPiece.offsetY = (byte) pieceStartY;
						board.resetGrid();			
					}
				selectedPiece = null;				
				invalidate();
				break;
			}
			return selectedPiece != null;
		}
	}
