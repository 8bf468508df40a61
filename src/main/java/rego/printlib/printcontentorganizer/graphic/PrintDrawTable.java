/*
 * Builds a grid of table cells in static fields and draws it onto a PrintDrawGraphic one row per
 * call. makeTableCell must run first: it checks the sizes, splits Height and Width evenly when no
 * arrays are given, and places each cell by summing the sizes before it. Each drawTableRow call
 * then draws the next row, merging cells rightward where finishRow is false. Each cell is outlined
 * through PrintDrawShape's shared Paint and gets its text from PrintDrawFont. Only one table
 * exists at a time, so a new makeTableCell replaces the grid and restarts at row 0.
 */
package rego.printlib.printcontentorganizer.graphic;

import rego.printlib.export.preDefiniation;

/**
 ******************************************************************************
 *  @file      	PrintDrawTable.java 
 *  @brief    	表格生成类。
 *  @note      	
 *  @attention 主要功能为创建一个表格，并且填充表格内内容，包括正常表格，  
 * 	 可设置行合并例。行高，列宽，文字对齐方式等
 *            
 *  
 ******************************************************************************
 */
public class PrintDrawTable {
	/**
	 * Indexed [row][column]; a row's cells are merged in place when that row is drawn.
	 */
	private static TableCell mTableCell[][];
	private static int mRow;
	private static int mColumn;
	/**
	 * Next row drawTableRow will draw; makeTableCell sets it to 0 and each drawn row adds one, so
	 * rows come out top to bottom.
	 */
	private static int mCurrenRow;
	/**
	 * Outline width for every cell; makeTableCell raises 0 to 1.
	 */
	private static int mLine;

	/**
	 ******************************************************************************
	 * @brief  	（1）以x，y为Pos，根据行列（row，column）,行高（pRow数组），列高
	 * （pColumn），生成一个表格。
	 * @note    （1）	行高数组（pRow）的数目应该等于行，列宽数组（pColumn）数目应该等
	 * 					于列数，否则生成失败
	 *     
	 * @param   x,生成表格的左上角x坐标
	 * @param   y,生成表格的左上角y坐标
	 * @param   row,生成表格的行数
	 * @param   column，生成表格的列数
	 * @param   pRow，每个单元格的行长
	 * @param   pColumn,每个单元格的列宽
	 * @param   Width,表格总宽度
	 * @param   Height,表格总高度
	 * @param   Line,表格线宽
	 * 
	 * @return  true成功，false表格生成失败
	 * 
	 ******************************************************************************
	 */
	public static boolean makeTableCell(int x, int y, int row, int column,
			int[] pRow, int[] pColumn, int Width, int Height, int Line) {
		int i = 0;
		int j = 0;
		int pos_x = x;
		int pos_y = y;
		mCurrenRow = 0;

		// 错误检测，行/列宽/高度错误，内存占用错误。

		if ((row == 0) || (column == 0)) {
			return false;
		}

		// Without a height array each row gets Height / row by integer division: Height 100 over 3
		// rows gives 33 each, 99 in all.
		if (pRow == null) {
			if (Height == 0) {
				return false;
			}
			pRow = new int[row];
			for (i = 0; i < row; i++) {
				pRow[i] = Height / row;
			}
		} else if (pRow.length != row) {
			return false;
		}

		if (pColumn == null) {
			if (Width == 0) {
				return false;
			}
			pColumn = new int[column];
			for (i = 0; i < column; i++) {
				pColumn[i] = Width / column;
			}
		} else if (pColumn.length != column) {
			return false;
		}

		if (Line == 0) {
			Line = 1;
		}

		// 参数生成
		mRow = row;
		mColumn = column;
		mLine = Line;

		// 创建Table表格。
		mTableCell = new TableCell[row][column];

		// 创建用于生成Table的线条模块
		for (i = 0; i < row; i++) {
			// Each row restarts at the left edge, and x and y advance by the sizes before them, so
			// cell [1][2] sits at x + pColumn[0] + pColumn[1], y + pRow[0].
			pos_x = x;
			for (j = 0; j < column; j++) {
				mTableCell[i][j] = new TableCell(pos_x, pos_y, pColumn[j],
						pRow[i], true);
				pos_x += pColumn[j];
			}
			pos_y += pRow[i];
		}

		return true;
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）画一行表格
	 * @note    （1）	画一行表格表格前需要的 makeTableCell（x，y，row，column，
	 * pRow，pColumn）先生成一个表格
	 * @note    （2）	表格行合并等特殊需求通过本函数实现，总体编写结构类似于
	 * 线性表多种方式
	 *     
	 * @param   finishRow,每一列的单元格是否在此结束；false时与后面的单元格合并
	 * @param   字符创
	 * @param   文字大小
	 * @param   文字的左对齐，中间对齐，右对齐。类型为AlignType
	 * @param   文字的上对其，下对齐。类型为ValignType
	 * 
	 * @return  true成功，false表格生成失败
	 * 
	 ******************************************************************************
	 */
	public static boolean drawTableRow(PrintDrawGraphic pg,
			boolean[] finishRow, String[] str, int[] strsize,
			preDefiniation.AlignType[] align, preDefiniation.ValignType[] valign) {
		// Index into str, strsize, align and valign; it counts drawn cells, not columns, so these
		// arrays need one entry per merged group.
		int pTrigRow = 0;

		int i = 0;
		int j = 0;
		if (finishRow.length != mColumn) {
			return false;
		}
		if (mCurrenRow == mRow) {
			return false;
		}

		// With finishRow {false, true, true}, column 1 merges into column 0, which is drawn with
		// str[0]. Then i jumps to 1 and the loop's i++ moves to column 2, drawn with str[1]. A
		// false with no later true merges through the last column and ends the loop.
		for (i = 0, j = 0; i < mColumn; i++) {
			if (finishRow[i] != true) {
				for (j = i + 1; j < mColumn; j++) {
					// The cell marked true is merged too; its width is added to cell i and it is
					// marked invalid.
					mTableCell[mCurrenRow][i].mergerCellWidth(mTableCell[mCurrenRow][j]);
					if (finishRow[j]) {
						break;
					}
				}
				drawCell(pg,mTableCell[mCurrenRow][i], 
						str[pTrigRow],
						strsize[pTrigRow], align[pTrigRow], valign[pTrigRow]);
				i = j;
				pTrigRow++;
			} else {
				drawCell(pg,mTableCell[mCurrenRow][i],
						str[pTrigRow],
						strsize[pTrigRow], align[pTrigRow], valign[pTrigRow]);
				pTrigRow++;
			}
		}
		mCurrenRow++;
		return true;
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）在指定位置，以指定宽度/高度，生成矩形框，并按规定对齐方式填充
	 * 文字
	 * @note    （1）该函数作为一个单列的绘画函数，仅供内部使用，内容不对用户开放
	 *     
	 * @param   cell ，要画矩形的表格对象
	 * @param   str,字符串内容
	 * @param   strsize,字符串大小
	 * @param   align,字符串左对齐，居中对齐，左对齐
	 * @param   valign,字符串上对齐，居中对齐，下对齐
	 * 
	 * @return  
	 * 
	 ******************************************************************************
	 */
	private static boolean drawCell(PrintDrawGraphic pg,TableCell cell, String str,
			int strsize, preDefiniation.AlignType align, preDefiniation.ValignType valign) {
		int pos_x = 0;
		int pos_y = 0;
		int width = 0;
		int height = 0;
		boolean b_fmt = false;

		pos_x = cell.getPosX();
		pos_y = cell.getPosY();

		// These become the right and bottom edges, matching DrawARectangle's corner arguments.
		width = cell.getWidth() + pos_x;
		height = cell.getHeight() + pos_y;

		// 设置框框的画笔
		PrintDrawShape.SetFillMode(false);
		// The shared Paint keeps its settings between calls, so stroke mode and width are set
		// again before each cell.
		PrintDrawShape.SetLineWidth(mLine);
		PrintDrawShape.DrawARectangle(pg,pos_x, pos_y, width, height);

		PrintDrawFont.DrawText(pg,pos_x, pos_y, width, height, str, strsize, align,
				valign);

		return b_fmt;
	}

	/**
	 ******************************************************************************
	 * @brief  	（1）表格单元。在表格生成时候，封装生成，内部使用。
	 * @note    （1）该函数作为一个单列的绘画函数，仅供内部使用，内容不对用户开放
	 *     
	 * @param   x ，表格要打印的x坐标
	 * @param   y,表格要打印的y坐标
	 * @param   width,表格单元的宽度（需要画线）
	 * @param   height,表格的高度
	 * @param   b_fmt,该表格是否已经合并行，行合并部分均用false代之，需要不打印
	 * 
	 * @return  
	 * 
	 ******************************************************************************
	 */
	private static class TableCell {
		private int _pos_x = 0;
		private int _pos_y = 0;
		private int _height = 0;
		private int _width = 0;
		private boolean _valid;

		public TableCell(int x, int y, int w, int h, boolean b_fmt) {
			_pos_x = x;
			_pos_y = y;
			_width = w;
			_height = h;
			_valid = b_fmt;
		}

		public int getPosX() {
			return _pos_x;
		}

		public int getPosY() {
			return _pos_y;
		}

		public int getWidth() {
			return _width;
		}

		public int getHeight() {
			return _height;
		}

		/**
		 ******************************************************************************
		 * @brief  	（1）合并后，前一格的width加上后一个格的width
		 * 
		 * @note    （1）合并过后，后一个参数无效，不需要在进行画图。
		 *     
		 * @param   TableCell,要合并进来的后一个表格单元
		 * 
		 * @return  
		 * 
		 ******************************************************************************
		 */
		public void mergerCellWidth(TableCell TableCell) {
			// Only a still-valid cell can absorb a neighbour, so a cell already merged away cannot
			// grow.
			if (_valid) {
				_width += TableCell._width;
				TableCell._valid = false;
			}
		}
	}

}
