// Stands in for the game's server: profile accounts and their scores, the unlimited-mode puzzles,
// the time-attack request and the ad config. It speaks the tasks' own protocol over HTTP on
// 127.0.0.1: the body is a Java-serialized Map, the answer a Java-serialized Map. Accounts are kept
// in memory. Start: java server.GameServer PORT, then point the app at it with the system
// properties game.server and config.server (http://127.0.0.1:PORT/).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameServer {

	/** Every fixed polyomino of 1 to 5 cells, rows {cells, row1, col1, ...} as Level reads them. */
	public static final int[][] SHAPES = shapes(5);
	/** email to password */
	public static final Map<String, String> accounts = new HashMap<String, String>();
	/** email to score data {field names, Long scores, solved sets}, as MtoyProfile.buildScoreData makes it */
	public static final Map<String, Object[][]> scores = new HashMap<String, Object[][]>();
	/** the answer to "cfg" */
	public static final Map<String, Object> config = new HashMap<String, Object>();
	static {
		config.put("adString", "More puzzles");
		config.put("adUrl", "market://details?id=com.example.morepuzzles");
		config.put("ad", "2");
	}
	private static final Random random = new Random();

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("game server on http://127.0.0.1:" + args[0] + "/");
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", GameServer::handle);
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(body);
			out.writeObject(answer((Map) new ObjectInputStream(exchange.getRequestBody()).readObject()));
			out.flush();
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	static synchronized Map<String, Object> answer(Map request) {
		Map<String, Object> answer = new HashMap<String, Object>();
		String action = (String) request.get("action");
		String email = (String) request.get("email");
		String password = accounts.get(email);
		int result = 1;
		if ("cfg".equals(action)) {
			return new HashMap<String, Object>(config);
		} else if ("createAccount".equals(action)) {
			String newPassword = (String) request.get("password");
			result = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? 4 : newPassword.length() < 6 ? 5 : password != null ? 3 : 1;
			if (result == 1) {
				accounts.put(email, newPassword);
				keepScore(email, request);
			}
		} else if ("login".equals(action)) {
			result = password != null && password.equals(request.get("password")) ? 1 : 2;
			if (result == 1 && keepScore(email, request) != null)
				answer.put("score", scores.get(email));
		} else if ("resetPassword".equals(action)) {
			result = password == null ? 6 : 1;
			if (result == 1) {
				String newPassword = String.format("%08d", random.nextInt(100000000));
				accounts.put(email, newPassword);
				// stands in for the mail that carries it
				System.out.println("new password for " + email + ": " + newPassword);
			}
		} else if ("changePassword".equals(action)) {
			String newPassword = (String) request.get("newPassword");
			result = password == null || !password.equals(request.get("currentPassword")) ? 7 : newPassword.length() < 6 ? 5 : 1;
			if (result == 1)
				accounts.put(email, newPassword);
		} else if ("getUnlimitedLevel".equals(action)) {
			int[][] tiling = tile(random, ((Number) request.get("width")).intValue(), ((Number) request.get("height")).intValue(),
					((Number) request.get("pieces")).intValue());
			if (tiling == null)
				result = 0;
			else
				answer.put("data", tiling[0]);
		}
		// "getTimeAttackLevels" and the rest: result 1, nothing more
		answer.put("result", result);
		return answer;
	}

	/** Keeps for each field the larger score with its solved set; returns what is kept for the account. */
	private static Object[][] keepScore(String email, Map request) {
		Object[][] sent = (Object[][]) request.get("score"), kept = scores.get(email);
		if (kept == null && sent != null)
			scores.put(email, kept = sent);
		else if (sent != null)
			for (int i = 0; i < sent[1].length; i++)
				if ((Long) sent[1][i] > (Long) kept[1][i]) {
					kept[1][i] = sent[1][i];
					kept[2][i] = sent[2][i];
				}
		return kept;
	}

	/**
	 * A random tiling of the width x height rectangle by the given number of SHAPES: {{width,
	 * height, shape...}, {row, col, ...}}, where row, col is the place of each shape's cell 0 in
	 * the rectangle. Null when that many shapes of 1 to 5 cells cannot fill it.
	 */
	public static int[][] tile(Random random, int width, int height, int pieces) {
		if (pieces < 1 || pieces > width * height || width * height > 5 * pieces)
			return null;
		while (true) {
			// sizes as even as can be, then some cells moved at random from one shape to another
			int[] size = new int[pieces], left = new int[6];
			for (int i = 0; i < pieces; i++)
				size[i] = (width * height + i) / pieces;
			for (int k = 0; k < pieces; k++) {
				int a = random.nextInt(pieces), b = random.nextInt(pieces);
				if (size[a] > 2 && size[b] < 5) {
					size[a]--;
					size[b]++;
				}
			}
			for (int s : size)
				left[s]++;
			int[] level = new int[pieces + 2], at = new int[2 * pieces];
			level[0] = width;
			level[1] = height;
			if (fill(random, new boolean[height][width], left, level, at, 0, new int[] {20000})) {
				for (int i = pieces - 1; i > 0; i--) {
					int j = random.nextInt(i + 1);
					swap(level, i + 2, j + 2);
					swap(at, 2 * i, 2 * j);
					swap(at, 2 * i + 1, 2 * j + 1);
				}
				return new int[][] {level, at};
			}
		}
	}

	/** Covers the first free cell (in row order) with a shape whose cell 0 goes there, and so on. */
	private static boolean fill(Random random, boolean[][] used, int[] left, int[] level, int[] at, int placed, int[] budget) {
		if (placed == level.length - 2)
			return true;
		if (--budget[0] < 0)
			return false;
		int row = 0, col = 0;
		while (used[row][col])
			if (++col == used[0].length) {
				col = 0;
				row++;
			}
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < SHAPES.length; i++)
			order.add(i);
		Collections.shuffle(order, random);
		for (int s : order) {
			int[] shape = SHAPES[s];
			if (left[shape[0]] == 0 || !fits(shape, used, row, col))
				continue;
			mark(shape, used, row, col, true);
			left[shape[0]]--;
			level[placed + 2] = s;
			at[2 * placed] = row;
			at[2 * placed + 1] = col;
			if (fill(random, used, left, level, at, placed + 1, budget))
				return true;
			mark(shape, used, row, col, false);
			left[shape[0]]++;
		}
		return false;
	}

	private static boolean fits(int[] shape, boolean[][] used, int row, int col) {
		for (int j = 1; j < shape.length; j += 2) {
			int r = row + shape[j], c = col + shape[j + 1];
			if (r < 0 || r >= used.length || c < 0 || c >= used[0].length || used[r][c])
				return false;
		}
		return true;
	}

	private static void mark(int[] shape, boolean[][] used, int row, int col, boolean value) {
		used[row][col] = value;
		for (int j = 1; j < shape.length; j += 2)
			used[row + shape[j]][col + shape[j + 1]] = value;
	}

	private static void swap(int[] a, int i, int j) {
		int t = a[i];
		a[i] = a[j];
		a[j] = t;
	}

	/** Grows the shapes cell by cell; cell 0 of each is its first cell in row order, at (0,0). */
	private static int[][] shapes(int max) {
		List<int[]> found = new ArrayList<int[]>();
		found.add(new int[] {1});
		for (int i = 0; i < found.size(); i++)
			for (int k = 0; k < found.get(i)[0] && found.get(i)[0] < max; k++)
				for (int d = 0; d < 4; d++) {
					List<int[]> cells = new ArrayList<int[]>();
					cells.add(new int[2]);
					for (int j = 1; j < found.get(i).length; j += 2)
						cells.add(new int[] {found.get(i)[j], found.get(i)[j + 1]});
					int[] next = {cells.get(k)[0] + (d - 1) % 2, cells.get(k)[1] + (d - 2) % 2};
					if (cells.stream().anyMatch(c -> Arrays.equals(c, next)))
						continue;
					cells.add(next);
					cells.sort((a, b) -> a[0] != b[0] ? a[0] - b[0] : a[1] - b[1]);
					int[] shape = new int[2 * cells.size() - 1];
					shape[0] = cells.size();
					for (int j = 1; j < cells.size(); j++) {
						shape[2 * j - 1] = cells.get(j)[0] - cells.get(0)[0];
						shape[2 * j] = cells.get(j)[1] - cells.get(0)[1];
					}
					if (found.stream().noneMatch(s -> Arrays.equals(s, shape)))
						found.add(shape);
				}
		return found.toArray(new int[0][]);
	}
}
