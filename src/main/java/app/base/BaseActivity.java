package app.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the splash, main and favorites screens.
 */
public class BaseActivity extends AppCompatActivity {
}
