/**
 * Plain record of a target map and id, a mode and one argument.
 */
class EventCommand
{
	int targetMap;
    int targetId;
	int mode;
    int arg;
}
