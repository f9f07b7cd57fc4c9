// Stands in for the logger of the SDK that SimpleLogFormatter comes from, which no registry serves. The formatter
// skips this class's frames on the stack to find the caller of a log call; nothing in the app logs through it, so
// it has no members.
package unnamed;

public class AppLogger {
}
