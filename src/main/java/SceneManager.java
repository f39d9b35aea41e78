import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Background music per scene ("menu", "game", "fight"), played from /<name>.mid. Music never stops
 * the game: every failure of the media system is swallowed.
 */
final class SceneManager {
   static String scene;
   static boolean musicOn = true;
   private static Player player;

   static void play(String name) {
      scene = name;
      stop();
      if (!musicOn) {
         return;
      }
      try {
         player = Manager.createPlayer(SceneManager.class.getResourceAsStream("/" + name + ".mid"), "audio/midi");
         player.realize();
         player.prefetch();
         player.setLoopCount(-1);
         player.start();
      } catch (Throwable e) {
         // no sound device, no player or a bad file: play on without music
      }
   }

   static void toggleMusic() {
      musicOn = !musicOn;
      if (musicOn) {
         if (scene != null) {
            play(scene);
         }
      } else {
         stop();
      }
   }

   private static void stop() {
      try {
         if (player != null) {
            player.close();
         }
      } catch (Throwable e) {
      }
      player = null;
   }
}
