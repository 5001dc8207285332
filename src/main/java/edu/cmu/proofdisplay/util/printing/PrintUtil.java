package edu.cmu.proofdisplay.util.printing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;
import javax.swing.RepaintManager;

public class PrintUtil {
	/**
	 * Prints the given component, which paints itself at the given level of zoom.
	 */
	public static void printComponent(Component toBePrinted, double scale) {
		PrinterJob printJob = PrinterJob.getPrinterJob();
		PageFormat pf = printJob.defaultPage();
		pf.setOrientation(PageFormat.PORTRAIT);
		Book book = new Book();

		// The component is split into pages, one book page per tile.
		Dimension d = toBePrinted.getPreferredSize();
		// Page counts come from the preferred size divided by the printable area. The components
		// paint themselves at their zoom, and their preferred size already includes it. For
		// example, 1000 wide over a 468 imageable width gives 2.14, which rounds up to 3 columns.
		double width = d.getWidth();
		double height = d.getHeight();
		double horizontalPages = width / pf.getImageableWidth();
		double verticalPages = height / pf.getImageableHeight();

		// round up to the nearest int
		horizontalPages = Math.ceil(horizontalPages);
		verticalPages = Math.ceil(verticalPages);

		// Tiles are appended row by row, so pages run left to right and then top to bottom.
		for (int y = 0; y < verticalPages; y++) {
			for (int x = 0; x < horizontalPages; x++) {
				book.append(new PrintedPage(toBePrinted, x, y), pf);
			}
		}

		printJob.setPageable(book);
		// If the user cancels the dialog, nothing is printed.
		if (printJob.printDialog()) {
			try {
				printJob.print();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(toBePrinted,
						"Printing failed: " + e.getMessage(),
						"Print", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private static class PrintedPage implements Printable {
		private Component comp;
		private int column;
		private int row;

		public PrintedPage(Component comp, int column, int row) {
			this.comp = comp;
			this.column = column;
			this.row = row;
		}

		// Printable interface implementation.
		public int print(Graphics g, PageFormat pf, int pageIndex)
			throws PrinterException {

			// Cast Graphics to Graphics2D.
			Graphics2D g2d = (Graphics2D)g;

			// Translate to imageable area.
			g2d.translate(pf.getImageableX() - column * pf.getImageableWidth(),
						  pf.getImageableY() -
						  row * pf.getImageableHeight());

			// Disable double buffering when painting.
			disableDoubleBuffering(comp);

			// Force panel to paint onto new buffer.
			comp.paint(g2d);

			// After the translation above, this rectangle falls exactly on the imageable area,
			// outlining the tile.
			g2d.drawRect((int)(column * pf.getImageableWidth()),
						 (int)(row * pf.getImageableHeight()),
						 (int)pf.getImageableWidth(),
						 (int)pf.getImageableHeight());

			// Enable double buffering once again.
			enableDoubleBuffering(comp);

			// The Book holds exactly one page per tile, so pageIndex needs no range check here.
			return Printable.PAGE_EXISTS;
		}

		// Methods for disabling and enabling double buffering.

		public void disableDoubleBuffering(Component c) {
			// Double buffering is switched off so that paint draws straight onto the printer
			// graphics instead of an offscreen buffer.
			RepaintManager currentManager = RepaintManager.currentManager(c);
			currentManager.setDoubleBufferingEnabled(false);
		}

		public void enableDoubleBuffering(Component c) {
			RepaintManager currentManager = RepaintManager.currentManager(c);
			currentManager.setDoubleBufferingEnabled(true);
		}
	}
}
