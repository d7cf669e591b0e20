public class Settings
{
  public int width;
  public int height;
  public int maxHealth;
  public int maxEnergy;
  public int startX;
  public int startY;
  public int itemLimit;
  public int spawnDelay;
  public int speedFactor;
  public int jumpHeight;
  public int fallSpeed;
  public int mapIndex;
  public int difficulty;
  public int musicVolume;
  public int sfxVolume;
  public int fontSize;
  public int colorScheme;
  public int scoreLimit;
  public int timeLimit;
}
