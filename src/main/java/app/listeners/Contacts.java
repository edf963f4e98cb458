package app.listeners;

/**
 * The addresses behind the about dialog's buttons (placeholders).
 */
final class Contacts {
    static final String FACEBOOK_PAGE = "https://facebook.example/hymnbook";
    static final String MAIL = "hymnbook@example.com";
    static final String PHONE = "+10000000000";
}
