/*
 * A column and row pair kept as bytes, with value equality and a matching hash so equal positions
 * match as HashSet members and HashMap keys in Piece.
 */
package com.MileDor.BlockPuzzleJewel.model;

import java.io.Serializable;

public class Coordinate  implements Serializable{
	public byte col,row;

        /**
         * Values are narrowed to byte, so anything outside -128 to 127 wraps, e.g. 130 becomes
         * -126.
         */
        public Coordinate(int col,int row) {
            this((byte)col,(byte)row);
			}

        public Coordinate(byte col,byte row) {
		this.col=col;
		this.row=row;
		}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Coordinate other = (Coordinate) obj;
		if (col != other.col)
			return false;

		if (row != other.row)
			return false;
		return true;
		}
        @Override
    public int hashCode() {
			// For col 1 and row 2 the hash is 31*(31+1)+2 = 994, so equal pairs always hash alike.
			int prime = 31;
			int result = 1;
			result = prime * result + col;

			result = prime * result + row;
			return result;
			}

        @Override
        public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append("Coordinate: [");
		buf.append(col);
		buf.append(',');

		buf.append(row);
		buf.append(']');
		return buf.toString();
		}
}
