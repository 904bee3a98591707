/*
 * Describes one puzzle: board width and height plus its pieces, built from an int row whose first
 * two entries are width and height and whose other entries are shape ids looked up in the static
 * pieceShapes table. parsePieces and loadLevel both turn that row into Piece objects with relative
 * cells and bounding boxes, numbering pieces 1, 2, 3 in order. isFilled checks whether the pieces'
 * current placement spans exactly width by height.
 */
package com.MileDor.BlockPuzzleJewel.model;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class Level implements Serializable {
    /**
     * Board.refreshGrid reads this as (row, col) pairs, one pair per piece in list order.
     */
    public byte[] pieceOffsets;

    public boolean completed;
    /**
     * Static and shared by all levels; it has to be filled before pieces are parsed.
     */
    public static int[][] pieceShapes;
    public byte width, height;
    public LinkedList<Piece> pieces;
    public long seed;
       public int levelId;
    public Level(){
            pieces =new LinkedList();

    }

    /**
     * Adds to the existing pieces list without clearing it.
     */
    public  void parsePieces(int[] startPiece){
    int id=1;
    width=(byte)startPiece[0];
    height=(byte)startPiece[1];
         int n=startPiece.length-2;
        int[][] pShapes=pieceShapes;
    for (int i = 2; i < 2+n; i++) {
      Piece piece=new Piece();
      // Bounds start at the byte extremes so the first cell, always (0,0), sets them.
      piece.minX=(byte)127;
        piece.minY=(byte)127;
        piece.maxX = (byte)-128;
        piece.maxY = (byte)-128;
    piece.tile=new Jewel(startPiece[i]);
    pieces.add(piece);
        piece.originX = (byte)5;
		piece.originY = (byte)5;
        piece.index=pShapes[startPiece[i]][0];
    piece.index=id;
    id++;
    byte index=(byte)id;

      // shape rows hold a leading value followed by (row, col) pairs; the first cell is the origin
      int size=(pShapes[startPiece[i]].length-1)/2 +1;
      // A shape row {v, 1,0, 1,1} has length 5, so size is 3: the origin (0,0), then j=1 reads row
      // 1 and col 0, and j=2 reads row 1 and col 1.
      for (int j = 0; j < size; j++) {
      byte pcol=0,prow=0;
      if (j>0){
          pcol=(byte)pShapes[startPiece[i]][j*2];
       prow=(byte)pShapes[startPiece[i]][j*2-1];
      }

      if (pcol<piece.minX) piece.minX=pcol;
      if (prow<piece.minY) piece.minY=prow;
      if (pcol>piece.maxX) piece.maxX=pcol;
      if (prow>piece.maxY) piece.maxY=prow;

      Coordinate coord=new Coordinate(pcol, prow);

      piece.cells.add(coord);

     }

    id=index;

   }
    }

    /**
     * Stores level as levelId and parses row levels[level]; every gameType branch reads width and
     * height from the same first two entries.
     */
    public  void loadLevel(int[][] levels,int level,int gameType){

this.levelId = level;

        int[]  startPiece=levels[level];
      int[][] pShapes;

      switch(gameType){
        case 0 :
         pShapes=pieceShapes;
        width=(byte)startPiece[0];
        height=(byte)startPiece[1];
            break;
            case 1 :
            case 3 :
            width=(byte)startPiece[0];
        height=(byte)startPiece[1];
                break;
        case 4 :

        width=(byte)startPiece[0];
        height=(byte)startPiece[1];

            break;

          default:

              width=(byte)startPiece[0];
        height=(byte)startPiece[1];

                break;
        }



         pShapes=pieceShapes;
        width=(byte)startPiece[0];
        height=(byte)startPiece[1];
         int n=startPiece.length-2;
    int id=1;
    for (int i = 2; i < 2+n; i++) {
      Piece piece=new Piece();
      piece.minX=(byte)127;
        piece.minY=(byte)127;
        piece.maxX = (byte)-128;
        piece.maxY = (byte)-128;
    pieces.add(piece);
    piece.tile=new Jewel(startPiece[i]);
    piece.originX = (byte)5;
		piece.originY = (byte)5;
        piece.index=pShapes[startPiece[i]][0];
    piece.index=id;
    id++;
    byte index=(byte)id;

      int size=(pShapes[startPiece[i]].length-1)/2+1;
      for (int j = 0; j < size; j++) {
      byte pcol=0,prow=0;
      if (j>0){
          pcol=(byte)pShapes[startPiece[i]][j*2];
       prow=(byte)pShapes[startPiece[i]][j*2-1];
      }

      if (pcol<piece.minX) piece.minX=pcol;
      if (prow<piece.minY) piece.minY=prow;
      if (pcol>piece.maxX) piece.maxX=pcol;
      if (prow>piece.maxY) piece.maxY=prow;

      Coordinate coord=new Coordinate(pcol, prow);

      piece.cells.add(coord);

     }

    id=index;

   }
    }



/**
 * Builds the bounding box of every placed cell, stopping with false as soon as its area passes
 * width*height; for width 3 and height 2, cells spanning columns 0 to 2 and rows 0 to 1 return
 * true. Only the extent is checked, not whether each cell is covered.
 */
public boolean isFilled(){

boolean filled=true;
int minX=Integer.MAX_VALUE,maxX=Integer.MIN_VALUE;

int minY=Integer.MAX_VALUE,maxY=Integer.MIN_VALUE;
Iterator it=pieces.iterator();
int size=width*height;
while(it.hasNext()){


Piece piece=(Piece)it.next();
Iterator it2=piece.cells.iterator();
while  (it2.hasNext()){
	Coordinate coord=(Coordinate)it2.next();
	int col=coord.col+piece.offsetX;
	int row=coord.row+piece.offsetY;
	if (col<minX) minX=col;
	if (col>maxX) {
            maxX=col;

        }
	if (row<minY) minY=row;
	if (row>maxY) {
            maxY=row;

        }

	}
if (size<((maxX-minX+1)*(maxY-minY+1))){
	return false;
	}
}
filled=((maxX-minX+1)==width)&&(maxY-minY+1)==height;
return filled;
}

}
