/*
 * One puzzle piece: cells relative to its own origin, the board offset that Board adds to them, a
 * Jewel for its color, and a bounding box filled in by Level. buildOutline turns the cells into
 * the piece's border as unit edges between cell corners, stored forward in outerEdges and backward
 * in innerEdges.
 */
package com.MileDor.BlockPuzzleJewel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class Piece implements Serializable {
    /**
     * Piece number written into Board.colorGrid, where 0 marks an empty cell, so real pieces start
     * at 1.
     */
    public int index;
public byte offsetX,offsetY;
public Jewel tile;
public ArrayList<Coordinate> cells;
public HashMap innerEdges;
public HashMap outerEdges;
public byte minX,minY;
 public byte maxX,maxY;
 public byte originX,originY;
 
 
public Piece(){
    innerEdges=null;
    outerEdges=null;
    cells = new ArrayList();
    }
/**
 * Runs only while a map is null, so later calls keep the first outline even if cells change. Cell
 * (c,r) spans corners (c,r) to (c+1,r+1), and each open side adds one edge.
 */
public void buildOutline(){
if (innerEdges==null || outerEdges==null) {
    innerEdges = new HashMap();
    outerEdges = new HashMap();
    HashSet ho = new HashSet();
    for (int i = 0; i < cells.size(); i++) {
        Coordinate co=cells.get(i);
        ho.add(new Coordinate(co.col,co.row));
    }

    // Each cell side without a neighbour becomes a directed outline edge
    Iterator x=ho.iterator();
    while (x.hasNext()) {
        Coordinate co=(Coordinate)x.next();
        
        // Sides run top left to right, right downward, bottom right to left, left upward, so a
        // single cell at (0,0) gives the loop (0,0), (1,0), (1,1), (0,1), back to (0,0).
        if (!ho.contains(new Coordinate(co.col,co.row-1))){
            Coordinate c=new Coordinate(co.col+1,co.row);
            outerEdges.put(co, c);
            innerEdges.put(c, co);
            
        }
        if (!ho.contains(new Coordinate(co.col+1,co.row))){
            Coordinate c=new Coordinate(co.col+1,co.row);
            Coordinate c2=new Coordinate(co.col+1,co.row+1);
            outerEdges.put(c, c2);
            innerEdges.put(c2, c);
            
        }
        if (!ho.contains(new Coordinate(co.col,co.row+1))){
            Coordinate c=new Coordinate(co.col+1,co.row+1);
            Coordinate c2=new Coordinate(co.col,co.row+1);
            outerEdges.put(c, c2);
            innerEdges.put(c2, c);

        }
         if (!ho.contains(new Coordinate(co.col-1,co.row))){
            Coordinate c1=new Coordinate(co.col,co.row+1);
            Coordinate c2=new Coordinate(co.col,co.row);
            outerEdges.put(c1, c2);
            innerEdges.put(c2, c1);

            
        }
        
    }

    
}

}

}
