/*
 * Supplies level buttons to a grid. The constructor keeps only the entries of LevelsUN.levels
 * whose third byte equals the requested piece count. getView then builds a CellButton, or reuses
 * the one passed in, for each position and labels it with the level size and its stored completion
 * count.
 */
package com.MileDor.BlockPuzzleJewel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class LevelAdapter extends BaseAdapter {
		
		
		final LevelsUN owner;
		
		
		private ArrayList<byte[]> filteredLevels = new ArrayList<byte[]>();
		
		
		public LevelAdapter(LevelsUN levelsu, int pieceCount) {
			this.owner = levelsu;
				
				for(byte[] l: LevelsUN.levels) {
					if (l[2] == pieceCount) {
						filteredLevels.add(l);
					}
				}							          
	        
		}

		@Override
		public int getCount() {
			return filteredLevels.size();
		}

		@Override
		public Object getItem(int arg0) {			
			return null;
		}

	

		@Override
		public long getItemId(int position) {			
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CellButton b = null;
			if (convertView == null) {
				b = new CellButton(owner,owner);			
		        b.setLayoutParams(new AbsListView.LayoutParams(LevelsUN.unitWidth*10, LevelsUN.unitHeight*8));
			}
			else {
		        b = (CellButton) convertView;
		    }
			// Items are read at pageOffset plus position. The first three bytes form the progress
			// key: bytes 5, 4, 6 give 5x4x6. A negative count leaves the label as just 5x4.
			String name=filteredLevels.get(owner.pageOffset+position)[0]+"x"+filteredLevels.get(owner.pageOffset+position)[1]+"x"+filteredLevels.get(owner.pageOffset+position)[2];
        	int c=ProgressStore.getInstance().getCount(name);
        	String bttn=""+filteredLevels.get(owner.pageOffset+position)[0]+"x"+filteredLevels.get(owner.pageOffset+position)[1];
        	if(c>=0)bttn=bttn+"\n"+c;        	
			b.setText(bttn);
			b.levelBytes = filteredLevels.get(owner.pageOffset+position);
			b.setOnClickListener(owner.levelClickListener);			
			return b;
		}
	}
