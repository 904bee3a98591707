package com.MileDor.BlockPuzzleJewel;

class DismissDialogRunnable implements Runnable {
	final LoadRunnable t;
	DismissDialogRunnable(LoadRunnable t) {
		this.t = t;
	}
	@Override
	public void run() {
		if(t.dialog != null) {
			// Any exception from dismiss is swallowed so the posted task never throws on the UI
			// thread.
			try {
				t.dialog.dismiss();
			}catch(Exception e) {
				
			}
		}
	}
	
}
