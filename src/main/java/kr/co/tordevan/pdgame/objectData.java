/*
 * Builds, once when the class loads, the table of items placed in the world. Every slot starts at
 * -1, and each row of items writes one code into one facing of one cell.
 */
package kr.co.tordevan.pdgame;

import java.util.Arrays;

/**
 * The item a long press finds at a cell and facing, Map[level_y][level_x][facing], as a
 * game_item code; -1 means nothing. Items handed out by the story are not listed here.
 */
public class objectData {
	static int[][][] Map = new int[37][22][4];

	static {
		for (int[][] row : Map) {
			for (int[] cell : row) {
				Arrays.fill(cell, -1);
			}
		}
		// y, x, facing (0 up, 1 down, 2 left, 3 right), item code
		int[][] items = { { 0, 12, 0, 10 }, { 1, 6, 1, 9 }, { 5, 7, 0, 32 }, { 5, 9, 3, 31 },
				{ 7, 6, 0, 24 }, { 11, 2, 1, 20 }, { 17, 0, 2, 26 }, { 17, 18, 0, 1 },
				{ 17, 18, 3, 7 }, { 19, 14, 2, 25 }, { 19, 20, 3, 28 }, { 23, 3, 0, 29 },
				{ 23, 17, 3, 3 }, { 23, 17, 0, 19 }, { 23, 19, 1, 2 }, { 29, 8, 0, 0 },
				{ 31, 6, 3, 14 }, { 32, 4, 3, 11 } };
		for (int[] item : items) {
			// One cell can hold different items by facing. For example {17, 18, 0, 1} and {17, 18,
			// 3, 7} put codes 1 and 7 in the same cell. A repeated cell and facing would keep the
			// later code.
			Map[item[0]][item[1]][item[2]] = item[3];
		}
	}
}
