/*
 * Stand-in for Play in-app review, which no registry here serves. There is no store on this
 * machine, so every request for a review flow fails and the app falls back to its store page.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
