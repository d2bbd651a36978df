package com.torbedor.iReader.read.ui;

import android.app.Activity;

/** The TXT reading activity (only its type is used here). */
public class Activity_BookBrowser_TXT extends Activity {
}
