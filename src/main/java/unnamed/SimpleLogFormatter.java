/*
 * Formats each log record as one line: date and time, milliseconds, calling class and method, line
 * number, level and message, followed by any stack trace. The caller is found from the current
 * stack instead of from the record. format is synchronized because the Date, the argument array
 * and the MessageFormat are reused across calls.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class SimpleLogFormatter extends Formatter {
   public static String DATE_PATTERN = "{0,date} {0,time}";
   public Date date = new Date();
   public Object[] formatArgs;
   public MessageFormat messageFormat;

   public SimpleLogFormatter() {
      super();
      this.formatArgs = new Object[1];
   }

   @Override
   public synchronized String format(LogRecord record) {
      int lineNumber = 0;
      String methodName = null;
      String className = null;
      // A new Throwable captures the stack of the thread that is calling format.
      StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
      int length = stackTrace.length;
      int index = 0;
      // Set once the logger's own frames are reached; the next other frame is the caller.
      boolean inLogger = false;

      while(true) {
         if (index >= length) {
            break;
         }

         StackTraceElement element = stackTrace[index];
         // startsWith also matches nested classes of AppLogger.
         if (element.getClassName().startsWith(AppLogger.class.getName())) {
            inLogger = true;
         } else if (inLogger) {
            lineNumber = element.getLineNumber();
            className = element.getClassName();
            methodName = element.getMethodName();
            break;
         }

         ++index;
      }

      // If no AppLogger frame was found, both values are null, so the logger name is printed and
      // the line shows 0.
      record.setSourceClassName(className);
      record.setSourceMethodName(methodName);
      StringBuffer buffer = new StringBuffer();
      this.date.setTime(record.getMillis());
      this.formatArgs[0] = this.date;
      StringBuffer dateBuffer = new StringBuffer();
      // Created on first use and then kept, which is safe only because format holds the instance
      // lock.
      if (this.messageFormat == null) {
         this.messageFormat = new MessageFormat(DATE_PATTERN);
      }

      this.messageFormat.format(this.formatArgs, dateBuffer, null);
      buffer.append(dateBuffer);
      // The milliseconds are not zero-padded: a record at ...005 ms prints ".5", while one at
      // ...123 prints ".123".
      buffer.append("." + record.getMillis() % 1000L);
      buffer.append(" ");
      if (record.getSourceClassName() != null) {
         buffer.append(record.getSourceClassName());
      } else {
         buffer.append(record.getLoggerName());
      }

      if (record.getSourceMethodName() != null) {
         buffer.append(" ");
         buffer.append(record.getSourceMethodName());
      }

      buffer.append(" ");
      buffer.append(lineNumber);
      buffer.append(" ");
      String message = this.formatMessage(record);
      buffer.append(record.getLevel().getLocalizedName());
      buffer.append(": ");
      buffer.append(message);
      buffer.append("\n");
      if (record.getThrown() != null) {
         try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            record.getThrown().printStackTrace(printWriter);
            printWriter.close();
            buffer.append(stringWriter.toString());
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      return buffer.toString();
   }
}
