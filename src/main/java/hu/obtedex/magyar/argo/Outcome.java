package hu.obtedex.magyar.argo;

import java.util.Random;

public class Outcome {

    String[] mOutcomeList = { "police", "fail", "success", "success","success", "success", "success" }; // array of outcomes

    public String getOutcome() {

        String outcome;
        Random rand = new Random(); // finds a random outcome from the array
        int n = rand.nextInt(mOutcomeList.length);
        outcome = mOutcomeList[n];

        return outcome;
    }

}
