package hu.obtedex.magyar.argo;

import java.util.Random;

public class Outcome {

    String[] mOutcomeList = { "police", "fail", "success", "success","success", "success", "success" }; // array of outcomes

    public String getFact() {

        String fact;
        Random rand = new Random(); // finds a random outcome from the array
        int n = rand.nextInt(mOutcomeList.length);
        fact = mOutcomeList[n];

        return fact;
    }

}
