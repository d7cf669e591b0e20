public class Settings2 {
    int priority = -1;
    String label = "";
    int count = 0;
    int state = 0;
    int level = 1;
    int limit = 100;
    int index = 0;
    int target = -1;
    int flag = 0;
    int mode = 0;

    public Settings3 config;
}
