/*
 * Handshake variant that adds Sec-WebSocket-Version 13 after the base class fills the handshake; n
 * returns a fresh instance of this class.
 */
package unnamed;

import com.baidu.mobstat.ef;
import com.baidu.mobstat.eg;

public class WebSocketHybi13Draft extends eg {
   @Override
   public EventCallback c(EventCallback handshake) {
      super.c(handshake);
      handshake.put("Sec-WebSocket-Version", "13");
      return handshake;
   }

   @Override
   public ef n() {
      return new WebSocketHybi13Draft();
   }
}
