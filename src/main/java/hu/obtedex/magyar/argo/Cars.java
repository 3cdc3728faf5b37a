/*
 * Holds a fixed list of names and hands out one at random on each getCar call.
 */
package hu.obtedex.magyar.argo;

import java.util.Random;

public class Cars {
    String[] mCarList = {"Adrienn", "Andi", "Anna","Rozi","Vivien","Brigi","Viola","Sarolta","Csilla",
            "Dalma","Etelka","Fanni", "Ibolya","Kinga","Lia","Lilla","Margit","Niki","Orsi","Luca","Petra","Piroska",
            "Reni","Tekla","Timi","Zita","Dorina","Lili","Bianka","Eszter","Panna","Emese","Kitti", "Liza","Vanda","Hanna",
            "Hajni","Katinka", "Andi", "Anna","Rozi","Brigi","Csilla","Csenge",
            "Dalma","Etelka","Fanni", "Ibolya","Kinga","Lia","Lilla","Margit","Niki","Orsi","Luca","Petra","Piroska",
            "Marcsi","Reni","Tekla","Timi","Zita","Dorina","Lili","Bianka","Eszter","Panna","Emese","Kitti", "Liza","Lotti","Vanda","Hanna",
            "Katinka"
    } ;

    public String getCar (){
        String car = "";
        Random generator = new Random();

        // nextInt(length) gives 0 to length minus 1 with equal chance per slot, so a name listed
        // twice, such as Andi, is picked twice as often as a name listed once.
        int randomIndex = generator.nextInt(mCarList.length);
        car = mCarList[randomIndex];

        return car;
    }
}
