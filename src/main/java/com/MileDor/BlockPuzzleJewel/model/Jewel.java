/*
 * Wraps a piece's color id; two Jewels are equal exactly when their ids match, and the hash is 31
 * plus the id, e.g. 35 for id 4.
 */
package com.MileDor.BlockPuzzleJewel.model;

import java.io.Serializable;

public class Jewel  implements Serializable{
	public final int colorId;


	public Jewel(int colorId) {

		this.colorId=colorId;
		
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Jewel other = (Jewel) obj;
		if (colorId != other.colorId)
			return false;

		return true;
	}
        @Override
    public int hashCode() {
		final int prime = 31;
		int result = 1;
        result = prime * result
				+ this.colorId;
		return result;

	}


	@Override
	public String toString() {
		// Prints the id padded by one space on each side.
		final StringBuilder buf = new StringBuilder();
		buf.append(" ");
		buf.append(colorId);
		buf.append(" ");

		return buf.toString();
	}

}
