package logtarget;

import java.util.List;

/** Log writers as a caller outside the library hands them in: objects of classes that aren't public. */
public class LogTargets {
    public static Object writer(List<String> lines) {
        return new Object() {
            public void writeLog(int severity, String message) {
                lines.add(severity + ":" + message);
            }
        };
    }
}
