/*
 * Keeps solving progress for nine level packs. Each instance holds a pack's level layouts and
 * solutions, read from raw resources, plus a byte array of saved piece offsets per level and a
 * BitSet of solved levels, whose count is kept in filled. getInstance maps a pack index from 0 to
 * 8 to a raw resource id, and open caches one instance per pack under "n" plus that index. The
 * constructor loads progress from a private file, or from its tmp copy if the main file yields no
 * solved level. save writes the tmp copy under the shared lock and renames it over the main file,
 * while serializeAll and mergeProfiles move solved BitSets and the counters map to and from a
 * profile byte array.
 */
package com.MileDor.BlockPuzzleJewel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.MileDor.BlockPuzzleJewel.model.Level;
import com.google.android.gms.games.Games;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class PuzzleState {

	/**
	 * Cache of built states, keyed by levelKey of the pack index ("n0" to "n8"). It is read and
	 * written only inside the synchronized open method.
	 */
	private static HashMap instances = new HashMap();
	/**
	 * Shared monitor held around every read and write of the save files, so a load never sees a
	 * file while save is renaming it.
	 */
	public static final Object lock = new Object();

	private String levelName;
	/**
	 * Time in milliseconds of the last file write for this state, used by save to throttle writes.
	 * Zero lets the next save write at once.
	 */
	private long lastSave;
	/**
	 * Unlock stage read from the "phitdroid4" preferences, or -1 when no value was stored.
	 */
	private int lockedValue;
	/**
	 * Pack index from 0 to 8. It picks the solution resource, the unlock rule in canPlace and the
	 * achievements in recordWin.
	 */
	private int pack;
	private int[][] layouts;
	private byte[][] solution;
	/**
	 * One bit per level index, set once that level is solved.
	 */
	public BitSet placed;
	/**
	 * Kept equal to placed.cardinality() after each load, merge and win.
	 */
	public int filled;
	/**
	 * Saved piece offsets for every level, 2 * stride bytes per level, as x then y for each piece.
	 */
	private byte[] cells;
	/**
	 * Number of level slots reserved in cells for the default case. Each pack sets it to 500 or
	 * 1000 in the constructor.
	 */
	private int capacity = 3000;
	/**
	 * Maximum number of pieces per level slot in cells: 12 for the last pack and 10 for the
	 * others.
	 */
	private int stride = 10;

	/**
	 * boardId here is a raw resource id, not the 0 to 8 index that getInstance takes. The steps
	 * run in order: sizes, name and pack, solution, lock stage, layouts, then saved progress. The
	 * loads need levelName and the sizes set first, because the file names and the cells length
	 * come from them.
	 */
	private PuzzleState(Context c, int boardId) {
		// An unknown id matches no case here and keeps the default sizes. The next switch then
		// throws.
		switch (boardId) {
			case R.raw.phit0:
				capacity = 1000;
				stride = 10;
				break;
			case R.raw.phit1:
				capacity = 500;
				stride = 10;
				break;
			case R.raw.phit2:
				capacity = 500;
				stride = 10;
				break;
			case R.raw.phit3:
				capacity = 500;
				stride = 10;
				break;
			case R.raw.phit4:
				capacity = 500;
				stride = 10;
				break;
			case R.raw.phit5:
				capacity = 500;
				stride = 10;
				break;
			case R.raw.phit6:
				capacity = 500;
				stride = 10;
				break;
			case R.raw.phit7:
				capacity = 1000;
				stride = 10;
				break;
			case R.raw.phit8:
				capacity = 1000;
				stride = 12;
				break;
		}
		switch (boardId) {
			case R.raw.phit0:
				levelName = levelKey(0);
				pack = 0;
				break;
			case R.raw.phit1:
				levelName = levelKey(1);
				pack = 1;
				break;
			case R.raw.phit2:
				levelName = levelKey(2);
				pack = 2;
				break;
			case R.raw.phit3:
				levelName = levelKey(3);
				pack = 3;
				break;
			case R.raw.phit4:
				levelName = levelKey(4);
				pack = 4;
				break;
			case R.raw.phit5:
				levelName = levelKey(5);
				pack = 5;
				break;
			case R.raw.phit6:
				levelName = levelKey(6);
				pack = 6;
				break;
			case R.raw.phit7:
				levelName = levelKey(7);
				pack = 7;
				break;
			case R.raw.phit8:
				levelName = levelKey(8);
				pack = 8;
				break;
			default:
				throw new RuntimeException();
		}
		// Each pack reads its own solution resource. A read error becomes a RuntimeException in
		// loadSolution, so no instance is cached.
		switch (pack) {
			case 0:
				loadSolution(c, R.raw.phit0sol);
				break;
			case 1:
				loadSolution(c, R.raw.phit1sol);
				break;
			case 2:
				loadSolution(c, R.raw.phit2sol);
				break;
			case 3:
				loadSolution(c, R.raw.phit3sol);
				break;
			case 4:
				loadSolution(c, R.raw.phit4sol);
				break;
			case 5:
				loadSolution(c, R.raw.phit5sol);
				break;
			case 6:
				loadSolution(c, R.raw.phit6sol);
				break;
			case 7:
				loadSolution(c, R.raw.phit7sol);
				break;
			case 8:
				loadSolution(c, R.raw.phit8sol);
				break;
			default:
				throw new RuntimeException();
		}
		lastSave = 0;
		lockedValue = c.getSharedPreferences("phitdroid4", 0).getInt("locked" + levelName, -1);
		loadLayouts(c, boardId);
		loadSaved(c);
		// Only an empty main save triggers the tmp fallback. A main file that loads with any
		// solved level always wins over the tmp file.
		if (placed.isEmpty()) {
			loadState(c);
		}
	}

	/**
	 * Sets only layouts. cells, placed and solution stay null, so only code that touches layouts
	 * alone, such as getLevelCount, has its data here.
	 */
	public PuzzleState(int[][] layouts) {
		this.layouts = layouts;
	}

	/**
	 * Takes a pack index from 0 to 8. Any other value throws. Both this method and open lock on
	 * the class, so two callers can't build the same pack twice.
	 */
	public synchronized static PuzzleState getInstance(Context c, int boardId) {
		switch (boardId) {
			case 0:
				return open(c, R.raw.phit0);
			case 1:
				return open(c, R.raw.phit1);
			case 2:
				return open(c, R.raw.phit2);
			case 3:
				return open(c, R.raw.phit3);
			case 4:
				return open(c, R.raw.phit4);
			case 5:
				return open(c, R.raw.phit5);
			case 6:
				return open(c, R.raw.phit6);
			case 7:
				return open(c, R.raw.phit7);
			case 8:
				return open(c, R.raw.phit8);
		}
		throw new RuntimeException();
	}

	/**
	 * Merges count maps by keeping, for each key found in any map, the largest value among the
	 * maps that hold it. For example, {a=3} and {a=5, b=2} give {a=5, b=2}. Values are cast to
	 * Integer, so a map holding another type throws ClassCastException.
	 */
	public static HashMap mergeMaxCounts(ArrayList<HashMap> maps) {
		HashMap mergedMap = new HashMap();
		HashSet allKeys = new HashSet();
		for (HashMap currentMap : maps) {
			allKeys.addAll(currentMap.keySet());
		}

		for (Object currentKey : allKeys) {
			// Starts at 0, so a key whose values are all negative is stored as 0.
			Integer lastMax = 0;
			for (HashMap currentMap : maps) {
				Integer currentMaxFromMap = (Integer) currentMap.get(currentKey);
				if (currentMaxFromMap != null)
                    lastMax = Math.max(lastMax, currentMaxFromMap);
			}
			mergedMap.put(currentKey, lastMax);
		}
		return mergedMap;
	}

	/**
	 * Reads the "tmp" copy that save writes. It runs only when loadSaved found no solved level.
	 */
	private void loadState(Context c) {
		FileInputStream fis = null;
		ObjectInputStream oist = null;
		// Cells hold capacity slots of stride pieces, two bytes each. For example, 500 * 2 *
		// 10 = 10000 bytes, or 1000 * 2 * 12 = 24000 for phit8. Fields are reset first, so any
		// failed read leaves an empty board.
		cells = new byte[capacity * 2 * stride];
		filled = 0;
		// 500 is only an initial size hint. The BitSet grows for indexes up to 999 on the
		// 1000-level packs.
		placed = new BitSet(500);
		try {
			synchronized (lock) {
				try {
					fis = c.openFileInput("sh.dat2" + levelName + "tmp");
					oist = new ObjectInputStream(fis);
					byte[] cells2 = (byte[]) oist.readObject();
					// A shorter saved array fills only the start of cells and leaves the rest
					// zero. A longer one is dropped, so cells stay all zero while filled and
					// placed are still read below.
					if (cells2.length != cells.length) {
						if (cells2.length < cells.length) {
							System.arraycopy(cells2, 0, cells, 0, cells2.length);
						}
					} else {
						cells = cells2;
					}
					// The read order (cells array, int, BitSet) must match the write order in
					// save.
					filled = oist.readInt();
					placed = (BitSet) oist.readObject();
					return;
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception exception) {
						}
					}
					if (oist != null) {
						try {
							oist.close();
						} catch (Exception exception) {
						}
					}
				}
			}
		} catch (IOException exception) {
		} catch (ClassNotFoundException exception) {
		} catch (ClassCastException exception) {
		}
	}

	/**
	 * Takes a pack index from 0 to 8. It commits the stage to the same preference key that the
	 * constructor and getLocked read, then updates the cached instance. That call builds the
	 * instance if it does not exist yet.
	 */
	public static void setLocked(Context c, int boardId, int stage) {
		String key = levelKey(boardId);
		c.getSharedPreferences("phitdroid4", 0).edit().putInt("locked" + key, stage).commit();
		getInstance(c, boardId).setLockedValue(stage);
	}

	public void setLockedValue(int plockedValue) {
		lockedValue = plockedValue;
	}

	/**
	 * Runs on the class lock, the same lock that getInstance and open use. Any exception during
	 * the write is swallowed, so a failed save leaves the earlier files as they were.
	 */
	public synchronized static void save(Context c, PuzzleState state) {
		FileOutputStream fos = null;
		ObjectOutputStream oost = null;
		// Saves are throttled to one per 5000 ms per state. A call inside that window is written
		// 5000 ms later instead, so the end of a merge or a win is not lost.
		if (System.currentTimeMillis() - state.lastSave > 5000) {
			state.lastSave = System.currentTimeMillis();
			try {
				synchronized (lock) {
					try {
						// write to a temporary file first, then replace the saved file with it
						fos = App.instance.openFileOutput("sh.dat2" + state.levelName + "tmp", Context.MODE_PRIVATE);
						oost = new ObjectOutputStream(fos);
						oost.writeObject(state.cells);
						oost.writeInt(state.filled);
						oost.writeObject(state.placed);
						oost.flush();
						oost.close();
						oost = null;

						fos.close();
						fos = null;
						File tmpNew = App.instance.getFileStreamPath("sh.dat2" + state.levelName + "tmp");
						File oldreal = App.instance.getFileStreamPath("sh.dat2" + state.levelName);
						// The main file is deleted before the rename, and the rename result is not
						// checked. If the rename does not happen, the data stays in the tmp file,
						// which the constructor reads when the main file gives no solved levels.
						App.instance.deleteFile("sh.dat2" + state.levelName);
						tmpNew.renameTo(oldreal);
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								Log.e("ee", "", e);
							}
						}
						if (oost != null) {
							try {
								oost.close();
							} catch (Exception e) {
								Log.e("ee", "", e);
							}
						}
					}
				}
			} catch (Exception ioex) {
			}
		} else {
			// Each throttled call posts its own retry. Resetting lastSave to 0 makes the retry
			// skip the throttle, so it writes the state as it is 5000 ms later.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					state.lastSave = 0;
					save(c, state);
				}
			}, 5000);
		}
	}

	/**
	 * Each argument is a serialized profile shaped like the output of serializeAll: keys "n0" to
	 * "n8" hold BitSets and "un" holds the counters map.
	 */
	public static void mergeProfiles(byte[]... profiles) {
		HashMap[] serverprofiles = new HashMap[profiles.length];

		for (int i = 0; i < profiles.length; i++) {
			byte[] bytes = profiles[i];
			serverprofiles[i] = (HashMap) MtoyProfile.deserialize(bytes);
		}


		// Visits all nine packs, building any that are not yet cached, and recounts and saves each
		// one even when no profile had its key.
		for (int i = 0; i < 9; i++) {
			PuzzleState currentState = getInstance(App.instance, i);
			for (int j = 0; j < profiles.length; j++) {
				// Packs are merged as a union of placed bits, so solved levels are never removed.
				// Profiles that failed to deserialize, or that lack the board key, are skipped.
				if (serverprofiles[j] != null && serverprofiles[j].containsKey(levelKey(i))) {
					BitSet loadedLevel = (BitSet) serverprofiles[j].get(levelKey(i));
					currentState.placed.or(loadedLevel);
				}
			}
			currentState.filled = currentState.placed.cardinality();
			save(App.instance, currentState);
		}

		// Local counters come first, then each profile's "un" map. Every key ends up with its
		// largest value from any source.
		ArrayList<HashMap> counters = new ArrayList<HashMap>();
		counters.add((HashMap) ProgressStore.getInstance().counters);

		for (int i = 0; i < profiles.length; i++) {
			if (serverprofiles[i] != null && serverprofiles[i].containsKey("un")) {
				counters.add((HashMap) serverprofiles[i].get("un"));
			}
		}

		ProgressStore.getInstance().counters = mergeMaxCounts(counters);
	}

	/**
	 * levelIndex is the bit in placed for this pack. A win on an already solved level skips the
	 * cloud save, score sync and file save.
	 */
	public void recordWin(int levelIndex, Main main) {
		// Only the first win on a level updates the count, syncs and saves. The leaderboard and
		// achievement calls below run on every win while signed in.
		if (!placed.get(levelIndex)) {
			placed.set(levelIndex);
			filled = placed.cardinality();
			if (main.getGameHelper().isSignedIn())
				ProgressStore.getInstance().saveToCloud(main);
			MtoyProfile.syncScoresInBackground(App.instance);
			save(App.instance, this);
		}
		// Read after any new bit is set and saved, so the leaderboard gets the total that includes
		// this win.
		int totalScore = Main.getTotalSolved();
		// Recomputed even for a repeat win, so filled still matches placed after a merge changed
		// the bits.
		filled = placed.cardinality();
		if (main.getGameHelper().isSignedIn()) {
			Games.Leaderboards.submitScore(main.getGameHelper().getApiClient(), main.getString(R.string.leaderboard_total_score), totalScore);
			switch (pack) {
				case 0:
					// The exact thresholds match each pack's capacity: 1000 for packs 0, 7 and
					// 8, and 500 for the others.
					if (filled == 1000)
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_bonus));
					break;
				case 1:
					if (filled == 500) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_easy));
					}
					break;
				case 2:
					if (filled == 500) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_medium));
					}
					break;
				case 3:
					if (filled == 500) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hard));
					}
					break;
				case 4:
					if (filled == 500) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_easy2));
					}
					break;
				case 5:
					if (filled == 500) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_medium2));
					}
					break;
				case 6:
					if (filled == 500) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hard2));
					}
					break;
				case 7:
					if (filled == 1000)
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_exceptional));
					break;
				case 8:
					if (filled == 1000) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hardest));
					}
					// These tiers are cumulative. For example, filled 150 unlocks the 10, 20 and
					// 100 tiers, and the 10 and 20 unlocks are sent again on every later win.
					if (filled >= 10) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hardes_10));
					}
					if (filled >= 20) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hardes_20));
					}
					if (filled >= 100) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hardes_100));
					}
					if (filled >= 200) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hardes_200));
					}
					if (filled >= 500) {
						Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_hardes_500));
					}
					break;
			}
			// Cross-pack tiers, all checked on each win. For example, a total of 1200 unlocks
			// every tier from 100 through 1000.
			if (totalScore >= 100) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_100));
			}
			if (totalScore >= 200) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_200));
			}
			if (totalScore >= 300) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_300));
			}
			if (totalScore >= 400) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_400));
			}
			if (totalScore >= 500) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_500));
			}
			if (totalScore >= 1000) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_1000));
			}
			if (totalScore >= 1500) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_1500));
			}
			if (totalScore >= 2000) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_2000));
			}
			if (totalScore >= 2500) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_2500));
			}
			if (totalScore >= 3000) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_3000));
			}
			if (totalScore >= 3500) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_3500));
			}
			if (totalScore >= 4000) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_4000));
			}
			if (totalScore >= 5000) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_5000));
			}
			if (totalScore >= 6000) {
				Games.Achievements.unlock(main.getGameHelper().getApiClient(), main.getString(R.string.achievement_6000));
			}
		}
	}

	/**
	 * Builds every pack's instance if needed and maps "n0" to "n8" to the live placed BitSets,
	 * plus "un" to the shared counters. These are the keys mergeProfiles reads back.
	 */
	public static byte[] serializeAll() {
		HashMap toSerialize = new HashMap();
		for (int i = 0; i < 9; i++) {
			PuzzleState currentLevelState = getInstance(App.instance, i);
			toSerialize.put(levelKey(i), currentLevelState.placed);
		}
		toSerialize.put("un", ProgressStore.getInstance().counters);
		return MtoyProfile.serialize(toSerialize);
	}

	/**
	 * Returns null if the stream's class is not found. A stream of another type throws
	 * ClassCastException, which loadSolution does not catch.
	 */
	private static byte[][] readSolutionBytes(ObjectInputStream ois) throws IOException {
		byte[][] result = null;
		try {
			result = (byte[][]) ois.readObject();
		} catch (ClassNotFoundException e) {
		}
		return result;
	}

	/**
	 * Same pattern as readSolutionBytes, for the int[][] layouts in a board resource.
	 */
	private static int[][] readLayouts(ObjectInputStream ois) throws IOException {
		int[][] result = null;
		try {
			result = (int[][]) ois.readObject();
		} catch (ClassNotFoundException e) {
		}
		return result;
	}

	/**
	 * Takes a pack index from 0 to 8 and may build that pack's instance.
	 */
	public static int getFilled(int boardId) {
		return getInstance(App.instance, boardId).filled;
	}

	/**
	 * Reads preferences directly rather than the cached lockedValue, and returns -1 when the stage
	 * was never set.
	 */
	public static int getLocked(Context c, int boardId) {
		String key = levelKey(boardId);
		return c.getSharedPreferences("phitdroid4", 0).getInt("locked" + key, -1);
	}

	/**
	 * The lookup key comes from cacheKey, and the new instance is stored under levelName. Both are
	 * levelKey of the same pack index, so later lookups hit the cache.
	 */
	private static synchronized PuzzleState open(Context c, int boardId) {
		String key = cacheKey(boardId);
		PuzzleState result = (PuzzleState) instances.get(key);
		if (result == null) {
			result = new PuzzleState(c, boardId);
			instances.put(result.levelName, result);
		}
		return result;
	}

	/**
	 * Reads the main save file, resetting cells, filled and placed first, so a missing or
	 * unreadable file leaves no solved levels. That empty placed set is what makes the constructor
	 * try the tmp file.
	 */
	private void loadSaved(Context c) {
		FileInputStream fis = null;
		ObjectInputStream oist = null;
		cells = new byte[capacity * 2 * stride];
		filled = 0;
		placed = new BitSet(500);
		try {
			synchronized (lock) {
				try {
					// Opened through App.instance instead of the Context parameter, and read in
					// the same field order that save writes.
					fis = App.instance.openFileInput("sh.dat2" + levelName);
					oist = new ObjectInputStream(fis);
					byte[] cells2 = (byte[]) oist.readObject();
					if (cells2.length != cells.length) {
						if (cells2.length < cells.length) {
							System.arraycopy(cells2, 0, cells, 0, cells2.length);
						}
					} else {
						cells = cells2;
					}
					filled = oist.readInt();
					placed = (BitSet) oist.readObject();
					return;
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (Exception exception) {
						}
					}
					if (oist != null) {
						try {
							oist.close();
						} catch (Exception exception) {
						}
					}
				}
			}
		} catch (IOException exception) {
		} catch (ClassNotFoundException exception) {
		} catch (ClassCastException exception) {
		}
	}

	/**
	 * Both IOException paths turn into a RuntimeException, so a board whose layout resource fails
	 * to read cannot be built.
	 */
	private void loadLayouts(Context c, int boardId) {
		InputStream is = null;
		ObjectInputStream ois = null;
		try {
			is = c.getResources().openRawResource(boardId);
			ois = new ObjectInputStream(is);
			try {
				this.layouts = readLayouts(ois);
			} catch (IOException iOException) {
				throw new RuntimeException();
			}
		} catch (IOException iOException) {
			throw new RuntimeException();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception exception) {
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception exception) {
				}
			}
		}
	}

	/**
	 * Fills solution the same way loadLayouts fills layouts, and turns read errors into a
	 * RuntimeException.
	 */
	private void loadSolution(Context c, int levelId) {
		InputStream is = null;
		ObjectInputStream ois = null;
		try {
			is = c.getResources().openRawResource(levelId);
			ois = new ObjectInputStream(is);
			try {
				this.solution = readSolutionBytes(ois);
			} catch (IOException iOException) {
				throw new RuntimeException();
			}
		} catch (IOException iOException) {
			throw new RuntimeException();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception exception) {
				}
			}
			if (ois != null) {
				try {
					ois.close();
				} catch (Exception exception) {
				}
			}
		}
	}

	/**
	 * Maps a pack index to the name used in preference keys, file names, the cache and the profile
	 * map. For example, 3 gives "n3".
	 */
	private static String levelKey(int boardId) {
		return "n" + boardId;
	}

	/**
	 * Turns a raw board resource id back into its pack's levelKey, so open can look up the cache
	 * before building. Any other id throws.
	 */
	private static String cacheKey(int boardId) {
		String key;
		switch (boardId) {
			case R.raw.phit0:
				key = levelKey(0);
				break;
			case R.raw.phit1:
				key = levelKey(1);
				break;
			case R.raw.phit2:
				key = levelKey(2);
				break;
			case R.raw.phit3:
				key = levelKey(3);
				break;
			case R.raw.phit4:
				key = levelKey(4);
				break;
			case R.raw.phit5:
				key = levelKey(5);
				break;
			case R.raw.phit6:
				key = levelKey(6);
				break;
			case R.raw.phit7:
				key = levelKey(7);
				break;
			case R.raw.phit8:
				key = levelKey(8);
				break;
			default:
				throw new RuntimeException();
		}
		return key;
	}

	/**
	 * Number of level layouts read from the board resource.
	 */
	public int getLevelCount() {
		return layouts.length;
	}

	/**
	 * Moves each piece of the level to its solved position, shifted by deltaX and deltaY. For
	 * example, the third piece (cur 2) takes x from solution index 5 and y from index 4. The level
	 * must not have more pieces than its solution row has pairs.
	 */
	public void placeAt(Context c, Level level, int deltaX, int deltaY) {
		int cur = 0;
		int curSolutionId = level.levelId;
		LinkedList<com.MileDor.BlockPuzzleJewel.model.Piece> pieces = level.pieces;
		for (com.MileDor.BlockPuzzleJewel.model.Piece piece : pieces) {
			// Solution rows store y at even and x at odd indexes per piece. The sum is cast to
			// byte, so values past 127 wrap to negative.
			piece.offsetX = (byte) (solution[curSolutionId][2 * cur + 1] + deltaX);
			piece.offsetY = (byte) (solution[curSolutionId][2 * cur] + deltaY);
			cur++;
		}
	}

	public void writeCells(Level level) {
		// Each level owns a slot of 2 * stride bytes at stride * levelId * 2, written as x then y
		// per piece. For example, levelId 3 with stride 10 starts at 60. More than stride
		// pieces would spill into the next level's slot.
		int cur = stride * level.levelId * 2;
		LinkedList<com.MileDor.BlockPuzzleJewel.model.Piece> pieces = level.pieces;
		for (com.MileDor.BlockPuzzleJewel.model.Piece piece : pieces) {
			// Stored x then y, the same order that getLevel reads back.
			cells[cur++] = piece.offsetX;
			cells[cur++] = piece.offsetY;
		}
	}

	public boolean isPlaced(int i) {
		return placed.get(i);
	}

	/**
	 * For example, in pack 1 level 5 is open only if level 4 or level 5 is already placed. In pack
	 * 5 every level is open.
	 */
	public boolean canPlace(int levelIndex) {
		// Only packs 4, 5 and 6 allow any level. Every other pack unlocks in order: level 0, or
		// a level whose predecessor or itself is already placed.
		return (pack < 1 || pack > 3) && pack != 0 && pack != 7 && pack != 8
			   || levelIndex == 0 || isPlaced(levelIndex - 1) || isPlaced(levelIndex);
	}

	/**
	 * Builds a level from its layout and solution row, then restores the saved piece offsets from
	 * this level's slot in cells. A level never saved reads zeros there.
	 */
	public Level getLevel(int levelId) {
		Level result = new Level();
		result.pieceOffsets = solution[levelId];
		result.loadLevel(layouts, levelId, pack);
		// Uses the levelId that loadLevel leaves on the result. The slot offset must match the one
		// writeCells uses.
		int pos = stride * result.levelId * 2;
		LinkedList<com.MileDor.BlockPuzzleJewel.model.Piece> pieces = result.pieces;
		for (com.MileDor.BlockPuzzleJewel.model.Piece piece : pieces) {
			piece.offsetX = cells[pos++];
			piece.offsetY = cells[pos++];
		}
		return result;
	}

	/**
	 * Reads only layouts, so it also works on an instance built with the layouts-only constructor.
	 */
	public Level createLevel(int levelId) {
		Level result = new Level();
		// Loads as game type 0 and applies no saved cell offsets, unlike getLevel.
		result.loadLevel(layouts, levelId, 0);
		return result;
	}

}
