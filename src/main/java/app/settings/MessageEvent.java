package app.settings;

/**
 * Posted on the default EventBus when a setting changed; each subscriber refreshes what it shows.
 */
public class MessageEvent {
}
