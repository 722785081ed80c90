/*
 * Builds, once when the class loads, the table of background images for the grid. Every slot
 * starts at -1. Then whole corridor rows, single room cells with chosen facings, and cutscene
 * pages are written with drawable ids. Later writes overwrite earlier ones, but none of these
 * groups touch the same slot.
 */
package kr.co.tordevan.pdgame;

import java.util.Arrays;

/**
 * The view image of each cell and facing, Map[level_y][level_x][facing] with facing 0 up, 1 down,
 * 2 left, 3 right. -1 means no view, and that stops a move or a turn.
 */
public class mapData {
	/**
	 * Indexed [y][x][facing], with y below 37 and x below 22; any index outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static int[][][] Map = new int[37][22][4];

	static {
		for (int[][] row : Map) {
			for (int[] cell : row) {
				Arrays.fill(cell, -1);
			}
		}
		// Corridors, all four facings: row, first x, last x (floors 1 to 5)
		int[][] corridors = { { 3, 2, 17 }, { 9, 0, 15 }, { 15, 0, 18 }, { 21, 0, 20 }, { 27, 0, 16 } };
		for (int[] c : corridors) {
			for (int x = c[1]; x <= c[2]; x++) {
				// For example {9, 0, 15} writes the corridor image into all four facings of x 0 to
				// 15 on row 9.
				Arrays.fill(Map[c[0]][x], R.drawable.map_corridor);
			}
		}
		// Rooms: "y x facings"; row 31 is the auditorium, row 32 the rooms entered by a long press
		String[] rooms = { "0 11 U", "0 12 UD", "1 6 UD", "1 9 UD", "1 11 UD", "1 12 UD",
				"5 7 UD", "5 9 UDR", "7 6 UD", "7 7 UD", "11 2 UDR", "13 1 UDR", "13 16 UDLR",
				"13 17 UDLR", "17 0 UDL", "17 12 UDLR", "17 13 UDLR", "17 14 UDLR", "17 18 UDLR",
				"19 14 UDL", "19 16 UDR", "19 20 UDLR", "23 3 UD", "23 16 UDLR", "23 17 UDLR",
				"23 19 UD", "25 16 UDR", "29 8 UD", "31 0 R", "31 1 LR", "31 2 LR", "31 3 LR",
				"31 4 LR", "31 5 LR", "31 6 LR", "32 0 UD", "32 2 LR", "32 4 LR", "32 6 UD",
				"32 8 LR" };
		for (String room : rooms) {
			String[] p = room.split(" ");
			for (char see : p[2].toCharArray()) {
				// Each letter is mapped to 0-3 through "UDLR".indexOf. For example "5 9 UDR" sets
				// facings 0, 1 and 3 of y 5, x 9 and leaves left at -1. A letter outside UDLR
				// gives index -1 and throws.
				Map[Integer.parseInt(p[0])][Integer.parseInt(p[1])]["UDLR".indexOf(see)] = R.drawable.map_room;
			}
		}
		// Cutscene pages, all four facings, so the right button stays usable on each page
		int[][] pages = { { 34, 0 }, { 34, 2 }, { 34, 4 }, { 34, 6 }, { 34, 8 }, { 36, 0 }, { 36, 2 }, { 36, 4 } };
		for (int[] page : pages) {
			Arrays.fill(Map[page[0]][page[1]], R.drawable.map_page);
		}
	}
}
