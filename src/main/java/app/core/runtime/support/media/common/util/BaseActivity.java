package app.core.runtime.support.media.common.util;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' common base; each screen sets its own toolbar as the support action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
