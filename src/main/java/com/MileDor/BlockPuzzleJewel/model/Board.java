/*
 * Keeps the playing grid for one Level: a piece's board cells are its relative cells plus its
 * offsetX/offsetY, and resetGrid rebuilds colorGrid (piece index) and pieceGrid (Piece) from those
 * offsets. movePiece moves a piece one cell per tryMove step; each step gathers every piece pushed
 * along, shifts them together, and undoes the shift if a cell leaves the grid or cells overlap.
 * placeAll is the fallback that packs pieces from the bottom row up. refreshGrid separately draws
 * the first visibleCount pieces into the display grids from the level's stored offsets.
 */
package com.MileDor.BlockPuzzleJewel.model;

import com.MileDor.BlockPuzzleJewel.App;
import com.MileDor.BlockPuzzleJewel.Main;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Board implements Serializable{

  
	/**
	 * colorGrid holds each occupied cell's piece index with 0 for empty; displayColors is the same
	 * for the view that refreshGrid builds.
	 */
	public int[][] colorGrid,displayColors;
	
	/**
	 * Parallel to the int grids above, so pieceGrid[r][c] is the piece whose index sits in
	 * colorGrid[r][c].
	 */
	public Piece[][] pieceGrid,displayPieces;
	
	public LinkedList<Piece> pieces;
	
	private int pieceCount;
	public Level layout;
        /**
         * Static, so all boards share the last values; the constructor centres the level, e.g. 10
         * rows and height 6 give originX 2, and refreshGrid adds originX to row indices and
         * originY to column indices.
         */
        public static int originX=0,originY=0;
        /**
         * Number of distinct cells the pieces must cover, width times height; used by the overlap
         * checks.
         */
        public int cellTotal;
        public int visibleCount;
        /**
         * Set by refreshGrid and cleared by resetGrid.
         */
        public boolean dirty;
	
	


	public Board(Level level){
            originX=(App.instance.rows-level.height)/2;
        originY=(App.instance.columns-level.width)/2;
       
            dirty=false;
             layout=level;
            colorGrid=new int[App.instance.rows][App.instance.columns];
            pieceGrid=new Piece[App.instance.rows][App.instance.columns];
            this.pieces=level.pieces;
            this.pieceCount=pieces.size();
            // Fills the grids from the stored offsets; if any offset runs off the grid, resetGrid
            // itself falls back to placeAll.
            this.resetGrid();
           
            cellTotal=level.width*level.height;
            HashSet set=new HashSet();
            for (int i = 0; i < pieceCount; i++) {
                       Piece p=pieces.get(i);
                                             ArrayList ar=p.cells;
              
                            for (int j = 0,size=ar.size(); j < size; j++) {
                        
                                    Coordinate c=(Coordinate)ar.get(j);
                                    int ccc=c.col+p.offsetX;
                                    int rrr=c.row+p.offsetY;
                                   // A cell is encoded as col+row*columns, e.g. col 3, row 2 with
                                   // 8 columns gives 19, so a repeated position adds nothing to
                                   // the set.
                                   set.add(ccc+rrr*App.instance.columns);
                                 

                            }
                        }
                        // Fewer distinct positions than cellTotal means pieces overlap or the
                        // level is incomplete, so the saved offsets are discarded and the pieces
                        // are repacked.
                        if (set.size()!=cellTotal){
                            placeAll();
                            
                        }
            int count=0;
            
            try {
 for (int i = 0; i < App.instance.rows; i++) {
                           for (int j = 0; j < App.instance.columns; j++) {
                               if (pieceGrid[i][j]!=null)
                                   count++;
                           }}
  // A second check on the grids themselves; a wrong count or any exception while counting also
  // triggers repacking.
  if (count!=cellTotal)
            	placeAll();
            } catch (Exception e) {                    placeAll();
            }
            
            
	}

	/**
	 * Recursive flood fill over pieceGrid: collects every piece that owns the cell one step ahead
	 * of any cell of the current piece, then does the same for each of those, giving the whole
	 * chain a step in (xDir,yDir) would push. pieceGrid must match the current offsets, and
	 * processedSet is shared and returned.
	 */
	private HashSet collectConnected(Piece piece,int xDir,int yDir,HashSet processedSet ){
	
		processedSet.add(piece);
		
		ArrayList ar=piece.cells;
		
                    for (int i = 0,size=ar.size(); i < size; i++) {
                            
                            Coordinate c=(Coordinate)ar.get(i);
                            int ccc=c.col+piece.offsetX+xDir;
                            int rrr=c.row+piece.offsetY+yDir;
                            Piece p2=pieceAt(ccc, rrr);
                            if (p2!=null&&p2!=piece&& !processedSet.contains(p2))
                                    processedSet.addAll(collectConnected(p2, xDir, yDir,processedSet ));
			}
		
		return processedSet;
	}
	
	/**
	 * Undoes a step by subtracting the direction from each collected offset; the grids are not
	 * touched, which is correct because tryMove has not rebuilt them yet.
	 */
	private void shiftCells(HashSet processedSet,int xDir,int yDir){
		Iterator it=processedSet.iterator();
		while (it.hasNext()) {
			Piece piece=(Piece)it.next();
	
			piece.offsetX-=xDir;
			piece.offsetY-=yDir;
		}
		
	}
	/**
	 * All cells are checked for bounds and emptiness before any is written, so a failed attempt
	 * leaves both grids unchanged; on success the offsets are stored as bytes.
	 */
	private boolean placePiece(Piece p,int pc,int pr){

			int width=App.instance.columns;
			int height=App.instance.rows;
			 List c=p.cells;
                         int size=p.cells.size();
			for (int i = 0; i < size; i++) {
				Coordinate c2=(Coordinate)c.get(i);
				if (c2.col+pc<0 ||c2.col+pc>=width||c2.row+pr<0||c2.row+pr>=height )
					return false;
                                 if (colorGrid[c2.row+pr][c2.col+pc]!=0)
					return false;
                               
			}
			for (int i = 0; i < size; i++) {

                                Coordinate c2=(Coordinate)c.get(i);
          
                                colorGrid[c2.row+pr][c2.col+pc]=p.index;

                                pieceGrid[c2.row+pr][c2.col+pc]=p;
                        }
                          p.offsetX=(byte)pc;
                        p.offsetY=(byte)pr;
			return true;
		
	}
	
	private boolean tryMove(Piece piece,int xDir,int yDir){

		
		// Moving one cell right, a piece at column 2 with a neighbour occupying column 3 in the
		// same row collects both, and both shift together.
		final HashSet processedSet=collectConnected(piece,xDir,yDir,new HashSet());		
		
		Iterator it=processedSet.iterator();
		while (it.hasNext()) {
			Piece piece2=(Piece)it.next();
			piece2.offsetX+=xDir;
			piece2.offsetY+=yDir;
			
		}

		
		// The shifted layout is validated over every piece, not only the moved ones, using the
		// same col+row*columns encoding as the constructor.
		HashSet set=new HashSet();
                    for (int i = 0; i < pieceCount; i++) {
                       Piece p=pieces.get(i);
                                             ArrayList ar=p.cells;
              
                              for (int j = 0,size=ar.size(); j < size; j++) {
                        
                                    Coordinate c=(Coordinate)ar.get(j);
                                    int ccc=c.col+p.offsetX;
                                    int rrr=c.row+p.offsetY;
                                    if  (ccc<0||ccc>=App.instance.columns||rrr<0||rrr>=App.instance.rows )
					{
                                            shiftCells(processedSet,xDir,yDir);
                                            return false;
                                        }
                                        set.add(ccc+rrr*App.instance.columns);
                                 

                            }
                        }      
                        // overlapping cells leave fewer distinct positions: undo the move
                        if (set.size()<cellTotal){
                            shiftCells(processedSet,xDir,yDir);
 
                            return false;
                            
                        }
	
        
		// Only a successful step rebuilds the grids, so the next step's collectConnected sees the
		// new positions.
		resetGrid();
		return true;
	}
	private void refreshGrid(){
		
	dirty=true;
	// Offsets come from the level as (row, col) pairs, piece i using off[i*2] for rows and
	// off[i*2+1] for columns, not the pieces' live offsets.
	byte[] off=layout.pieceOffsets;
        if (this.displayColors==null || this.pieceGrid==null){
            this.displayColors=new int[App.instance.rows][App.instance.columns];
              this.displayPieces=new Piece[App.instance.rows][App.instance.columns];
        }
        try {
             for (int k = 0; k < App.instance.rows; k++) {
                                    for (int l = 0; l < App.instance.columns; l++) {
                                            displayColors[k][l]=0;
                                             displayPieces[k][l]=null;
                                    }
                            }
            // Only the first visibleCount pieces in list order are drawn; showNextPiece raises
            // that count one at a time.
            for (int i = 0; i < visibleCount; i++) {
				Piece p=pieces.get(i);
				List c=p.cells;
				for (int j = 0,size=c.size(); j < size; j++) {
                                  
					Coordinate c2=(Coordinate)c.get(j);
                                              
	
					
                                        displayColors[c2.row+off[i*2]+originX][c2.col+off[i*2+1]+originY]=p.index;
                                         displayPieces[c2.row+off[i*2]+originX][c2.col+off[i*2+1]+originY]=p;
                                       

					
				}
				
			}
        } catch (  ArrayIndexOutOfBoundsException e) {
             // Rethrown with the grid sizes and Main.status so a failing index can be traced.
             throw new  ArrayIndexOutOfBoundsException(App.instance.totalColumns+ " "+App.instance.totalRows+ " "+App.instance.columns+ " "+App.instance.rows+" "+Main.status);
        }
		
	}
/**
 * p is the column and q the row; positions outside the grid return null instead of throwing.
 */
public  Piece pieceAt(int p,int q){
    if (p<0||p>=App.instance.columns||q<0||q>=App.instance.rows) return null;
    return pieceGrid[q][p];
    
}
/**
 * Clears both grids, then places pieces in list order, each at the first position found scanning
 * rows bottom to top and columns left to right; a piece that fits nowhere stays off the grids with
 * its old offsets.
 */
public void placeAll(){
        

		for (int i2 = 0; i2 < App.instance.rows; i2++) {
                           for (int j2 = 0; j2 < App.instance.columns; j2++) {
                               colorGrid[i2][j2]=0;pieceGrid[i2][j2]=null;
                                   
                           }}     
		for (int i = 0; i < pieceCount; i++) {
			Piece p=pieces.get(i);

			
			for (int k = App.instance.rows-1; k >=0; k--) {
				for (int l = 0; l <  App.instance.columns; l++) {
					if (placePiece(p, l, k)){
						// leave both loops once the piece is placed
						k=-1;l=1000;
						
					}		 

				}
			}
                        }

                    

	}
	public void setVisibleCount(int level) {
		visibleCount=level;
	refreshGrid();
		
	}

	/**
	 * Horizontal steps run first, then vertical; a blocked step does not stop later ones, e.g. col
	 * -3 makes three separate attempts with direction -1, and the result is true if any step
	 * succeeded.
	 */
	public boolean movePiece(Piece p, int col, int row) {
		final int xDirUnit=(int)Math.signum(col);
		boolean modified=false;
		
		for (int i = 0,size=Math.abs(col); i < size; i++) {
			modified|=tryMove(p,xDirUnit,0);
			
		}
		final int yDirUnit=(int)Math.signum(row);
		
		for (int i = 0,size=Math.abs(row); i < size; i++) {
			modified|=tryMove(p,0,yDirUnit);
			
		}
		return modified;
		
	}
	
	public void resetGrid() {
                this.dirty=false;
                
        // Cleared first so cells left by earlier offsets disappear; an out-of-range offset
        // switches to placeAll, which clears any partial writes.
        try {
            for (int k = 0; k < App.instance.rows; k++) {
                    for (int l = 0; l < App.instance.columns; l++) {
                            colorGrid[k][l]=0;pieceGrid[k][l]=null;
                    }
            }
            for (int i = 0; i < pieceCount; i++) {
                    Piece p=pieces.get(i);
                    List c=p.cells;
                    
    
                    for (int j = 0,size=p.cells.size(); j<size;j++) {
                            Coordinate c2=(Coordinate)c.get(j);
                            
                                    colorGrid[c2.row+p.offsetY][c2.col+p.offsetX]=p.index;
                                    pieceGrid[c2.row+p.offsetY][c2.col+p.offsetX]=p;
                            
                    }
            
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            placeAll();
                }



		
	}

	/**
	 * Reveals one more piece until all pieces are shown; the display is refreshed even when none
	 * is left, and false is returned then.
	 */
	public boolean showNextPiece() {
        if (visibleCount<this.pieces.size()){
            visibleCount++;
           
             refreshGrid();
            return true;
        }

        refreshGrid();
        return false;
		
	}

	/**
	 * True when the pieces occupy at least cellTotal distinct positions; positions outside the
	 * grid are encoded and counted too.
	 */
	public boolean coversAllCells() {
		HashSet set=new HashSet();
		for (int i = 0; i < pieceCount; i++) {
			Piece p=pieces.get(i);
			ArrayList ar=p.cells;
		
				for (int j = 0,size=ar.size(); j < size; j++) {
					
                                        Coordinate c=(Coordinate)ar.get(j);
                                        int ccc=c.col+p.offsetX;
                                        int rrr=c.row+p.offsetY;
					set.add(ccc+rrr*App.instance.columns);
			

				}
			}		
		return set.size()>=cellTotal;
	}
	
	
	
}
