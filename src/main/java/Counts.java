class Counts
{
	int first;
    int second;
	int third;
    int fourth;
}
