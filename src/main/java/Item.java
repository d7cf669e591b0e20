/**
 * Plain item record. The constructor sets lastKey, itemId and icon to -1, kind and stage to 1,
 * strings to empty and counts to 0; active, amount and used keep Java defaults.
 */
public class Item
{
	int lastKey;
    int itemId;
	String label;
    int kind;
    int count;
    int stage;
	int spriteId;
	int category;
    String description;
    int value;
    int icon;
    String extraA;
    int slot;
    boolean active;
    int amount;
    boolean used;
	
	public Item()
	{
		lastKey = -1;
        itemId = -1;
        label = "";
        kind = 1;
        count = 0;
        stage = 1;
        spriteId = 0;
        category = 0;
        description = "";
        value = 0;
        icon = -1;
        extraA = "";
    }
}
