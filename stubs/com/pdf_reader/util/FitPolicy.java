// Stand-in for the PDF viewer library (com.pdf_reader): how pages would fit the view.
package com.pdf_reader.util;

/**
 * How a page fits the view.
 */
public enum FitPolicy {
    WIDTH
}
