/*
 * Empty abstract activity; subclasses get only what AppCompatActivity already provides.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity2 extends AppCompatActivity {
}
