package cpr;

/*
 * Stand-in for the maker's licence check library on Windows (cpr.cviccpr), which can't be had.
 * It always refuses: CheckSoft returns a failure code and leaves no days.
 */
public class cviccpr {

	public static final int REFUSED = -1;

	public cviccpr() {
	}

	public static int CheckSoft(String softInfo, char versionType, int[] days) {
		days[0] = 0;
		return REFUSED;
	}

	public String getErrInfo(int code) {
		return "no licence available (code " + code + ")";
	}
}
