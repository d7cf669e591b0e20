public class Settings3 {

    int level = 0;
    String title = "";
    int capacity = 20;
    int limit = 20;
    int step = 1;
    int offset = 0;
    int scale = 1;
    int threshold;
    int index = -1;
    int mode = 0;
    boolean enabled;
    int timeout;
    int retries;
    int batchSize;

    Settings[] items;
  
}
