package com.mobile.touch.bac;

public class DbItemSearch {
	
	
	int Materia;
	int Parte;
	int Capitulo;
	
	//Conocer numero de layout correspondiente a contenido dentro de cada capitulo
	int Tab2;
	
	
	/**
	 * The argument order is materia, parte, capitulo, which differs from DataBaseHelper's materia,
	 * capitulo, parte.
	 */
	public DbItemSearch (int materia, int parte, int capitulo, int tab){
		this.Materia = materia;
		this.Parte = parte;
		this.Capitulo = capitulo;
		this.Tab2 = tab;
	}
	
	public int getMateria(){
		return Materia;
	}
	
	public int getParte(){
		return Parte; 
	}
	
	public int getCapitulo(){
		return Capitulo;
	}
	
	public int getTab2(){
		return Tab2;
	}

}
