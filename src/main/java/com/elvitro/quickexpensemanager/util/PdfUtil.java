/*
 * Renders each view in the list onto its own PDF page and writes the result to the given file. On
 * devices below API 19 nothing happens, because a version check guards the whole path. Each view
 * is measured and laid out to the page canvas before drawing, so its on-screen size is ignored.
 * Write failures show a toast with the permission message instead of throwing.
 */
package com.elvitro.quickexpensemanager.util;

import android.content.Context;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.view.View;
import android.widget.Toast;

import com.elvitro.quickexpensemanagerfree.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PdfUtil {


    public static void generatePdf(Context context, List<View> viewList, File file) {
        // create a new document
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Page size comes from each PageInfo below, which startPage uses; these attributes
            // configure the document as a whole.
            PrintAttributes printAttrs = new PrintAttributes.Builder().
                    setColorMode(PrintAttributes.COLOR_MODE_COLOR).
                    setMediaSize(PrintAttributes.MediaSize.NA_LETTER).
                    setResolution(new PrintAttributes.Resolution("report", "print", 595, 842)).
                    setMinMargins(PrintAttributes.Margins.NO_MARGINS).
                    build();
            PdfDocument document = new PrintedPdfDocument(context, printAttrs);

            // Page numbers start at 1, so the view at index 0 becomes page 1 and index 2 becomes
            // page 3.
            for (int i = 0; i < viewList.size(); i++) {
                View content = viewList.get(i);

                // create a page description
                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(595, 842, i + 1).create();

                // start a page
                PdfDocument.Page page = document.startPage(pageInfo);

                // EXACTLY forces the view to the full 595 by 842 canvas, whatever its layout
                // params ask for; otherwise a view that was never laid out would have zero size
                // and draw nothing.
                content.measure(View.MeasureSpec.makeMeasureSpec(page.getCanvas().getWidth(),
                                View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(page.getCanvas().getHeight(),
                                View.MeasureSpec.EXACTLY));

                // layout must follow measure so that children get positions within that size
                // before draw.
                content.layout(0, 0, page.getCanvas().getWidth(), page.getCanvas().getHeight());

                // draw the view on the page
                content.draw(page.getCanvas());

                // finish the page
                document.finishPage(page);

            }

            // write the document content
            try (OutputStream os = new FileOutputStream(file)) {
                // try-with-resources closes the stream first, and finally then closes the document
                // whether writing succeeded or not.
                document.writeTo(os);
            } catch (IOException e) {
                // Any IOException ends here, including a failure to open the file for writing.
                Toast.makeText(context, context.getResources().getString(R.string.appPermissionMsg), Toast.LENGTH_LONG).show();
            } finally {
                // close the document
                document.close();
            }

        }
    }
}
