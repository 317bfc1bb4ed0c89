/**
 * Holds one quiz question: its text, the index of the right option from 0 to 3, and its point
 * value. The four option strings go into a static array shared by all instances, so each new
 * Question replaces the options read through any earlier one. When QuizGame.debugOutput is on, the
 * constructor prints the question, the answer letter (0 gives A, 1 B, 2 C, any other value D) and
 * the options, and copies them into the static debug strings.
 */
public final class Question {

    public static String answerText = "null";
    public static String answerSummary = "null";
    public static String questionText = "null";

	public String question;

    public static String[] options = new String[4];

	public int answerIndex;

	public int pointValue;

	public Question(String question, String optionA, String optionB, String optionC, String optionD,
			int answerIndex, int points, int glyphOffset) {
		this.question = question;
        options[0] = optionA;
        options[1] = optionB;
        options[2] = optionC;
        options[3] = optionD;
        this.answerIndex = answerIndex;
        this.pointValue = points;
        if(QuizGame.debugOutput) {
        System.out.println("!!!!!!!!!"+"Answer: "+ letterFor(answerIndex) +"!!!!!!!!!");
        System.out.println(question);
        System.out.println("------------"+options[0]+" ----------- " + options[1] + " --------- " + options[2] +" ---------- "+options[3]+"------------");
        answerText = "Answer: "+ letterFor(answerIndex);
        questionText = question;
        answerSummary = options[0]+" - "+ options[1] + " - " + options[2] + " - "+options[3];
        }

	}

	private static String letterFor(int index) {
		if (index == 0) {
			return "A";
		} else if (index == 1) {
			return "B";
		} else if (index == 2) {
			return "C";
		} else {
			return "D";
		}
	}
}
