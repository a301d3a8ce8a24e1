-- rd.db: the Rabbana duas of the Quran, one category per surah.
CREATE TABLE rabbana (_id INTEGER PRIMARY KEY, cat_ref_eng TEXT, cat_ref_ar TEXT, eng TEXT, ar TEXT, img_ref TEXT, phon TEXT, fav INTEGER DEFAULT 0);
INSERT INTO rabbana VALUES (1, 'Surah Al-Baqarah', 'سورة البقرة',
 'Our Lord, accept [this] from us. Indeed You are the Hearing, the Knowing.',
 'رَبَّنَا تَقَبَّلْ مِنَّا ۖ إِنَّكَ أَنتَ السَّمِيعُ الْعَلِيمُ', 'Al-Baqarah 2:127',
 'Rabbana taqabbal minna innaka antas-Sami''ul-''Alim', 0);
INSERT INTO rabbana VALUES (2, 'Surah Al-Baqarah', 'سورة البقرة',
 'Our Lord, give us in this world [that which is] good and in the Hereafter [that which is] good and protect us from the punishment of the Fire.',
 'رَبَّنَا آتِنَا فِي الدُّنْيَا حَسَنَةً وَفِي الْآخِرَةِ حَسَنَةً وَقِنَا عَذَابَ النَّارِ', 'Al-Baqarah 2:201',
 'Rabbana atina fid-dunya hasanatan wa fil-akhirati hasanatan wa qina ''adhaban-nar', 0);
INSERT INTO rabbana VALUES (3, 'Surah Al-Baqarah', 'سورة البقرة',
 'Our Lord, do not impose blame upon us if we have forgotten or erred.',
 'رَبَّنَا لَا تُؤَاخِذْنَا إِن نَّسِينَا أَوْ أَخْطَأْنَا', 'Al-Baqarah 2:286',
 'Rabbana la tu''akhidhna in nasina aw akhta''na', 0);
INSERT INTO rabbana VALUES (4, 'Surah Al-Imran', 'سورة آل عمران',
 'Our Lord, let not our hearts deviate after You have guided us and grant us from Yourself mercy. Indeed, You are the Bestower.',
 'رَبَّنَا لَا تُزِغْ قُلُوبَنَا بَعْدَ إِذْ هَدَيْتَنَا وَهَبْ لَنَا مِن لَّدُنكَ رَحْمَةً ۚ إِنَّكَ أَنتَ الْوَهَّابُ', 'Al-Imran 3:8',
 'Rabbana la tuzigh qulubana ba''da idh hadaytana wa hab lana min ladunka rahmah, innaka antal-Wahhab', 0);
INSERT INTO rabbana VALUES (5, 'Surah Al-A''raf', 'سورة الأعراف',
 'Our Lord, we have wronged ourselves, and if You do not forgive us and have mercy upon us, we will surely be among the losers.',
 'رَبَّنَا ظَلَمْنَا أَنفُسَنَا وَإِن لَّمْ تَغْفِرْ لَنَا وَتَرْحَمْنَا لَنَكُونَنَّ مِنَ الْخَاسِرِينَ', 'Al-A''raf 7:23',
 'Rabbana zalamna anfusana wa il-lam taghfir lana wa tarhamna lanakunanna minal-khasirin', 0);
INSERT INTO rabbana VALUES (6, 'Surah Al-Furqan', 'سورة الفرقان',
 'Our Lord, grant us from among our wives and offspring comfort to our eyes and make us an example for the righteous.',
 'رَبَّنَا هَبْ لَنَا مِنْ أَزْوَاجِنَا وَذُرِّيَّاتِنَا قُرَّةَ أَعْيُنٍ وَاجْعَلْنَا لِلْمُتَّقِينَ إِمَامًا', 'Al-Furqan 25:74',
 'Rabbana hab lana min azwajina wa dhurriyyatina qurrata a''yunin waj''alna lil-muttaqina imama', 0);
